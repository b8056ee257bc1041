/*
 * Binds feedback entries to rows showing the content, the time and, when attachments exist, the
 * first attachment's thumbnail. Tapping that thumbnail records the click through the analytics
 * helper, then opens the picture viewer with all of the entry's attachments, starting at index 0.
 * A dis_mode flag fixed at construction applies a night background and night text colors. Rows
 * reuse a ViewHolder kept in the view tag.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.SugAttachInfo;
import com.huawei.it.xinsheng.app.mine.bean.SugResult;
import com.huawei.it.xinsheng.app.mine.utils.MineActivitySkipUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.ResourceUtil;

/**
 * 意见反馈列表Adapter
 *
 */
public class SugAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SugResult> sugResults;
    /**
     * Set only in the constructor. getView reads it on every bind to decide whether night styling
     * applies.
     */
    private boolean dis_mode;

    public SugAdapter(Context context, ArrayList<SugResult> sugResults, boolean dis_mode) {
        this.context = context;
        this.sugResults = sugResults;
        this.dis_mode = dis_mode;
    }

    @Override
    public int getCount() {
        return sugResults.size();
    }

    @Override
    public Object getItem(int position) {
        return sugResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return sugResults.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = ResourceUtil.inflate(context, R.layout.sug_item_layout);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.sug_item_content);
            holder.time = (TextView) convertView.findViewById(R.id.sug_item_time);
            holder.img = (ImageView) convertView.findViewById(R.id.sug_item_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Night styling is only applied when dis_mode is true.
        if (dis_mode) {
            //判断是否为夜间模式
            convertView.setBackgroundResource(2046952613);
            holder.content.setTextColor(context.getResources().getColor(R.color.small_content));
            holder.time.setTextColor(context.getResources().getColor(R.color.small_title));
        }
        SugResult sugResult = sugResults.get(position);
        holder.content.setText(sugResult.getContent());
        // The time is shown exactly as the result's string supplies it.
        holder.time.setText(sugResult.getcTime());
        final ArrayList<SugAttachInfo> attachInfo = sugResult.getAttachInfo();
        // Only the first attachment is drawn as a thumbnail, but the click passes the whole list.
        if (attachInfo != null && attachInfo.size() > 0) {
            holder.img.setVisibility(View.VISIBLE);
            // 显示图片
            ImageEngine.get().displayImage(context, holder.img, attachInfo.get(0).getThumb_url());
            //图片点击放大查看
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    MineActivitySkipUtils.feedbackLookPicture(context, attachInfo, 0);
                }
            });
        } else {
            // Rows whose attachment list is null or empty hide the image.
            holder.img.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 将时间转换为固定格式
     */
    @SuppressLint("SimpleDateFormat")
    private String changeTimeType(long timeString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(timeString);
        String format = sdf.format(date);
        return format;
    }


    /**
     * Caches a row's views.
     */
    static class ViewHolder {
        TextView content, time;
        ImageView img;
    }
}
