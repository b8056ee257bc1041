/*
 * Binds PersonalResult circle posts to mine_circle_history_layout rows. Each row shows a title
 * with up to three flag icons, a prefixed group name, raw view and reply counts, and a creation
 * time cut to 16 characters. mode controls whether a checkbox appears, with the checked flag read
 * from each item. changeData, setMode, and changeMode all call notifyDataSetChanged, so each
 * change is drawn at once. Item ids come from each element's hashCode.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsViewUtil;
import com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.PersonalResult;

import java.util.ArrayList;

import z.td.component.utils.ResourceUtil;

public class MineCircleHistoryAdapter extends BaseAdapter {

    private ArrayList<PersonalResult> items;
    private Context context;

    /**
     * Only 0 and 1 are handled: 0 hides the checkbox, and 1 shows it checked from the item's own
     * flag.
     */
    private int mode=0;
    private String disMode;

    public MineCircleHistoryAdapter(Context context, ArrayList<PersonalResult> items, String dis_mode) {
        this.context = context;
        this.items = items;
        disMode=dis_mode;
    }

    public void changeData(ArrayList<PersonalResult> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setMode(String dis_mode) {
        disMode=dis_mode;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public void changeMode(int mode) {
        this.mode=mode;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = ResourceUtil.inflate(context, R.layout.mine_circle_history_layout);
            holder = new ViewHolder();
            holder.tvw_title = (TextView) convertView.findViewById(R.id.tvw_title);
            holder.tvw_module_name = (TextView) convertView.findViewById(R.id.tvw_module_name);
            holder.tvw_theme_name = (TextView) convertView.findViewById(R.id.tvw_theme_name);
            holder.tvw_tips = (TextView) convertView.findViewById(R.id.tvw_tips);
            holder.tvw_time = (TextView) convertView.findViewById(R.id.tvw_time);
            holder.tvw_viewcount = (TextView)convertView.findViewById(R.id.tvw_viewcount);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Background and title color are set before binding and also when the list is empty.
        convertView.setBackgroundResource(R.drawable.xs_item_background_selector);
        holder.tvw_title.setTextColor(context.getResources().getColor(R.color.xs_thr_text_color));

        if (items != null && items.size() > 0) {

            PersonalResult model = items.get(position);
            if (mode==0){
                holder.cb.setVisibility(View.GONE);
            }else if (mode==1){
                holder.cb.setVisibility(View.VISIBLE);
                holder.cb.setChecked(items.get(position).isChecked());
            }
            // The flags are: hide equal to "1" gives the private icon, recommend gives the top
            // icon, and isCircleCard gives the chosen-review icon. A 0 leaves that slot empty.
            holder.tvw_title.setText(XsViewUtil.appenXsTitleFlagIcon(context, model.getTitle(), holder.tvw_title,
                    "1".equals(model.getHide()) ? R.drawable.xs_ic_label_item_private : 0,
                    model.isRecommend() ? R.drawable.xs_ic_label_top_card : 0,
                    model.isCircleCard() ? R.drawable.xs_ic_label_chosed_review : 0
            ));
            // The label is the affiliation string with the group name appended directly, with no
            // separator added.
            holder.tvw_module_name.setText(ResourceUtil.getString(R.string.circle_home_inner_affiliation)+model.getGroup_name());
            // Counts are shown in full through String.valueOf, with no shortening.
            holder.tvw_viewcount.setText(String.valueOf(model.getViewCount()));
            holder.tvw_tips.setText(String.valueOf(model.getReplyCount()));
            // Keeps at most the first 16 characters of the creation time. A null value throws
            // here.
            if (model.getCreateTime().length() > 16) {
                holder.tvw_time.setText(model.getCreateTime().substring(0, 16));
            } else {
                holder.tvw_time.setText(model.getCreateTime());
            }
        }

        return convertView;
    }



    static class ViewHolder {
        public TextView tvw_title;
        public TextView tvw_module_name;
        public TextView tvw_theme_name;
        public TextView tvw_tips;
        public TextView tvw_time;
        public TextView tvw_viewcount;
        public CheckBox cb;
    }

}
