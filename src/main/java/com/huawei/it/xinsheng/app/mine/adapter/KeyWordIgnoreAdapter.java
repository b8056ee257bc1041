/*
 * Shows KeywordBean items with the author name, time, and content, with text matching the bean's
 * reason highlighted in a color chosen by isDay. Each row's checkbox state is kept in isCheckMap,
 * keyed by position, not in the views. The checkbox listener writes to that map and calls
 * ChangeListener.onChange, and getCheckMap hands out the live map. setCheck decides whether rows
 * show the stored state or are forced unchecked. remove and changeData change the data without
 * rebuilding the map.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.KeywordBean;
import com.huawei.it.xinsheng.app.mine.interfaces.ChangeListener;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z.td.component.utils.ResourceUtil;

/**
 * 关键词过滤适配器
 */
public class KeyWordIgnoreAdapter extends BaseAdapter {
    private List<KeywordBean> mDatas;
    private Context context;
    /**
     * When false, every bound row's checkbox is set unchecked regardless of isCheckMap.
     */
    private boolean isCheck;
    /**
     * Chooses between the two highlight colors used in getView.
     */
    private boolean isDay;
    private ChangeListener listener;
    /**
     * Keys are list positions, so they describe the current order of mDatas only.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

    public KeyWordIgnoreAdapter(Context context, List<KeywordBean> datas, boolean isDay, ChangeListener listener) {
        this.context = context;
        mDatas = datas;
        this.isDay = isDay;
        this.listener=listener;
        // Seeds every index of the initial list with false before any row is bound.
        configCheckMap(false);
    }

    /**
     * 初始化标志位
     */
    public void configCheckMap(boolean bool) {
        // Writes bool for indices 0 to size-1 only. Keys at or above the current size keep their
        // earlier values; for example, after the list shrinks from 5 to 3, keys 3 and 4 remain.
        for (int i = 0; i < mDatas.size(); i++) {
            isCheckMap.put(i, bool);
        }
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    public void setCheck(boolean isCheck){
        this.isCheck=isCheck;
    }
    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ResourceUtil.inflate(context, R.layout.item_keyword_monitor);   //放自己的布局
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_author_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_monitor_content);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb_keyword_monitor);
            convertView.setTag(holder);
        } else {
            //convertView有
            holder = (ViewHolder) convertView.getTag();
        }

        if (mDatas != null && mDatas.size() > 0) {
            final KeywordBean keywordBean = mDatas.get(position);
            holder.tv_name.setText(keywordBean.getMask_name());
            holder.tv_time.setText(keywordBean.getCtime());
            // HTML is reduced to plain text first, so the highlight runs over the same characters
            // that are displayed.
            String temp = Html.fromHtml(keywordBean.getContext()).toString();

            SpannableString sps_title = new SpannableString(temp);
            // Colors matches of the reason inside temp onto sps_title. The color depends on isDay.
            XsViewUtil.heightLight(keywordBean.getReason(), temp, sps_title, Color.parseColor(isDay ? "#f26f22" : "#a94d18"));
            holder.tv_content.setText(sps_title);
        }
        // A new listener is attached on every bind and captures this position, so a recycled
        // checkbox writes to the entry for the row it now shows. Because it is attached before the
        // setChecked calls below, those calls run it whenever they change the box's state.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                isCheckMap.put(position, isChecked);
                listener.onChange();
            }
        });
        if (isCheck) {
            // A missing entry is filled with false first, because unboxing a null Boolean in
            // setChecked would throw.
            if(isCheckMap.get(position)==null) isCheckMap.put(position,false);
            holder.cb.setChecked(isCheckMap.get(position));
        } else {
            holder.cb.setChecked(false);
        }
        return convertView;
    }

    /**
     * Removes only from the list and does not redraw. Map keys for later positions are not
     * shifted.
     */
    public void remove(int index){
        mDatas.remove(index);
    }

    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_content;
        public CheckBox cb;
    }

    /**
     * Returns the adapter's own map, so changes made through it affect later binds.
     */
    public Map<Integer, Boolean> getCheckMap(){
        return isCheckMap;
    }

    /**
     * Swaps the list and redraws but leaves isCheckMap as it is.
     */
    public void changeData(List<KeywordBean> keywordBeanList) {
        mDatas=keywordBeanList;
        notifyDataSetChanged();
    }
}
