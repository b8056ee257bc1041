/*
 * Binds PersonalResult posts to history_adapter_item_layout rows. Each row shows a title with up
 * to two flag icons, the board name, view and reply counts shortened by formatNumber2Kilo, a
 * creation time cut to 16 characters, and a top-right sign icon. mode controls whether a checkbox
 * appears, and the checked state comes from each PersonalResult rather than from the adapter.
 * changeMode only stores the value, so it shows after the next notifyDataSetChanged, which
 * changeData and setMode both call.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsViewUtil;
import com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.PersonalResult;

import java.util.ArrayList;

import z.td.component.utils.ResourceUtil;
import z.td.component.utils.StringUtil;

public class HistoryAdapter extends BaseAdapter {

    private ArrayList<PersonalResult> list;
    private Context context;

    /**
     * Only 0 and 1 are handled. Any other value leaves a recycled row's checkbox as it was.
     */
    private int mode = 0;

    public HistoryAdapter(Context context, ArrayList<PersonalResult> list, String dis_mode) {
        this.context = context;
        this.list = list;
    }


    /**
     * Does not refresh the list, so the new mode applies on the next getView.
     */
    public void changeMode(int mode) {
        this.mode = mode;
    }

    /**
     * Replaces the list reference and redraws, so later edits to the list passed in are seen by
     * the adapter.
     */
    public void changeData(ArrayList<PersonalResult> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Only forces a redraw of all rows.
     */
    public void setMode(String dis_mode) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = ResourceUtil.inflate(context, R.layout.history_adapter_item_layout);
            holder = new ViewHolder();
            holder.tvw_title = (TextView) convertView.findViewById(R.id.tvw_title);
            holder.tvw_module_name = (TextView) convertView.findViewById(R.id.tvw_module_name);
            holder.tvw_theme_name = (TextView) convertView.findViewById(R.id.tvw_theme_name);
            holder.tvw_tips = (TextView) convertView.findViewById(R.id.tvw_viewcount);
            holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
            holder.tvw_time = (TextView) convertView.findViewById(R.id.tvw_time);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            holder.tip_iv = (ImageView) convertView.findViewById(R.id.tip_iv);
            holder.tip_tv = (TextView) convertView.findViewById(R.id.tip_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When there is nothing to bind, the row keeps the text from its last use, but the
        // background and title color below are still applied.
        if (list != null && list.size() > 0) {

            PersonalResult personalResult = list.get(position);
            if (mode == 0) {
                holder.cb.setVisibility(View.GONE);
            } else if (mode == 1) {
                holder.cb.setVisibility(View.VISIBLE);
                holder.cb.setChecked(personalResult.isChecked());
            }

            // A hide value of exactly "1" adds the private icon, and recommend adds the top icon.
            // Passing 0 for either slot leaves that icon out.
            holder.tvw_title.setText(XsViewUtil.appenXsTitleFlagIcon(context, personalResult.getTitle(), holder.tvw_title,
                    "1".equals(personalResult.getHide()) ? R.drawable.xs_ic_label_item_private : 0,
                    personalResult.isRecommend() ? R.drawable.xs_ic_label_top_card : 0 ));
            holder.tvw_module_name.setText(personalResult.getBoardName());
            // The numeric counts are turned into strings first, because formatNumber2Kilo takes
            // the text form.
            holder.tvw_tips.setText(StringUtil.formatNumber2Kilo(personalResult.getViewCount() + ""));
            holder.tv_reply.setText(StringUtil.formatNumber2Kilo(personalResult.getReplyCount() + ""));
            // Keeps at most the first 16 characters. A 19-character value is cut to 16, while a
            // value of 16 or fewer is shown whole. A null getcTime throws here.
            if (personalResult.getcTime().length() > 16) {
                holder.tvw_time.setText(personalResult.getcTime().substring(0, 16));
            } else {
                holder.tvw_time.setText(personalResult.getcTime());
            }
            // Hands the icon and text views, the post's sign, and the fixed "2" argument to
            // XsViewUtil, which sets the top-right marker.
            XsViewUtil.setBbsListItemRightTopIcon(context,holder.tip_iv, holder.tip_tv,
                    personalResult.getSign(), "2");
        }
        convertView.setBackgroundResource(R.drawable.xs_item_background_selector);
        // Title color is set after the title text on every bind, so recycled rows follow the
        // current resource.
        holder.tvw_title.setTextColor(context.getResources().getColor(R.color.xs_thr_text_color));

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row. tvw_theme_name is looked up but never set
     * in getView.
     */
    static class ViewHolder {
        public TextView tvw_title;
        public TextView tvw_module_name;
        public TextView tvw_theme_name;
        public TextView tvw_tips;
        public TextView tv_reply;
        public TextView tvw_time;
        public CheckBox cb;
        public ImageView tip_iv;
        public TextView tip_tv;
    }

}
