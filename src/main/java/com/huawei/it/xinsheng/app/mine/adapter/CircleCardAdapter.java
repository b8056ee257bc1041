/*
 * Turns a list of CircleListResult posts into list rows, one row per element. getView inflates the
 * row layout only when it has no recycled view to reuse, and keeps the row's child views in a
 * ViewHolder stored as the view's tag. On every call it then restyles the row for the shared
 * dis_mode and fills it from the element at that position. A dis_mode of "1" selects the night
 * colours and divider, and any other value selects the day ones. changeData and setMode replace
 * the list or the mode, then call notifyDataSetChanged so the visible rows are rebuilt.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.cirle.bean.CircleListResult;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsViewUtil;

import java.util.ArrayList;

import z.td.component.utils.ResourceUtil;
import z.td.component.utils.StringUtil;

/**
 * @Description: 圈子的列表适配器
 */
public class CircleCardAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference as passed in, and read directly by getCount and getView, so it must not be
     * null once the list asks for rows.
     */
    private ArrayList<CircleListResult> results;
    /**
     * getView calls equals on this value, so a null mode throws there; "1" means night and
     * anything else means day.
     */
    private String dis_mode;


    public CircleCardAdapter(Context context, ArrayList<CircleListResult> roleList,
                             String dis_mode) {
        this.context = context;
        this.results = roleList;
        this.dis_mode = dis_mode;
        inflater = LayoutInflater.from(this.context);
    }


    /**
     * Only triggers a redraw with the current dis_mode; setMode is the method that changes the
     * mode.
     */
    public void changeMode(int dis_mode) {
        CircleCardAdapter.this.notifyDataSetChanged();
    }


    public void changeData(ArrayList<CircleListResult> roleList) {
        this.results = roleList;
        CircleCardAdapter.this.notifyDataSetChanged();
    }


    public void setMode(String mode) {
        this.dis_mode = mode;
        CircleCardAdapter.this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return results.size();
    }


    @Override
    public Object getItem(int position) {
        return results.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The id is the element's hashCode, so equal elements, or elements whose hashes collide,
        // report the same id.
        return results.get(position).hashCode();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A fresh row is inflated and its children are looked up once; a recycled row reuses the
        // holder from its tag, which skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.commentary_item_layout_circle, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.article_title);
            viewHolder.name = (TextView) convertView.findViewById(R.id.commentary_groupname);
            viewHolder.createDate = (TextView) convertView.findViewById(R.id.commnetary_create_date);
            viewHolder.tvw_reply = (TextView) convertView.findViewById(R.id.tvw_reply);
            viewHolder.tvw_viewcount = (TextView) convertView.findViewById(R.id.tvw_viewcount);
            viewHolder.Divider_day = (LinearLayout) convertView.findViewById(R.id.Dividing_bottom);
            viewHolder.Divider_night = (LinearLayout) convertView.findViewById(R.id.ll_list_line_night);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Styling runs on every bind, not just on inflation, because a recycled row may still
        // carry the other mode's colours; exactly one of the two dividers ends up visible.
        if (dis_mode.equals("1")) {
            convertView.setBackgroundResource(R.drawable.me_selector_night);
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.listitem_title_night));
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.listitem_describe_night));
            viewHolder.createDate.setTextColor(context.getResources().getColor(R.color.listitem_describe_night));
            viewHolder.Divider_day.setVisibility(View.GONE);
            viewHolder.Divider_night.setVisibility(View.VISIBLE);

        } else {
            convertView.setBackgroundResource(R.drawable.me_selector_day);
            viewHolder.title.setTextColor(context.getResources().getColor(com.huawei.it.xinsheng.lib.publics.R.color.read_card_listitem_title_day));
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.listitem_describe_day));
            viewHolder.createDate.setTextColor(context.getResources().getColor(R.color.listitem_describe_day));
            viewHolder.Divider_night.setVisibility(View.GONE);
            viewHolder.Divider_day.setVisibility(View.VISIBLE);

        }

        CircleListResult circleListResult = results.get(position);

        // Slot 0 is the hidden flag and slot 1 the recommended flag, with 0 where a flag is off;
        // for example hide "1" and command "0" give {flag_hidden_grey, 0}.
        int[] flagIcons = new int[2];
        // Putting the literal first means a null hide or command value simply reads as the flag
        // being off.
        flagIcons[0] = "1".equals(circleListResult.hide) ? R.drawable.flag_hidden_grey : 0;
        flagIcons[1] = "1".equals(circleListResult.getCommand()) ? R.drawable.flag_recommended_red : 0;

        viewHolder.title.setText(
                XsViewUtil.appenXsTitleFlagIcon(context, circleListResult.getTitle(), viewHolder.title, flagIcons));
        // The group name is prefixed with the localized mine_group label.
        viewHolder.name.setText(ResourceUtil.getString(R.string.mine_group) + circleListResult.getGroupName());
        viewHolder.createDate.setText(circleListResult.getcTime());
        // Reply and view counts go through formatNumber2Kilo instead of being shown raw.
        viewHolder.tvw_reply.setText(StringUtil.formatNumber2Kilo(circleListResult.getReplyCount()));
        viewHolder.tvw_viewcount.setText(StringUtil.formatNumber2Kilo(circleListResult.getViewCount()));
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView name;
        TextView createDate;
        TextView tvw_reply;
        TextView tvw_viewcount;
        public LinearLayout Divider_day;
        public LinearLayout Divider_night;
    }
}
