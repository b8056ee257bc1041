/*
 * Turns a list of CircleReplyResult entries into list rows, using the same row layout as the
 * circle post list. getView inflates a row only when there is no recycled view, and keeps the
 * child views in a ViewHolder stored as the tag. On every call it restyles the row for dis_mode
 * ("1" for night, anything else for day) and fills it from the entry at that position. changeData
 * and setMode replace the list or the mode and call notifyDataSetChanged, which makes the list
 * rebind the visible rows.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.CircleReplyResult;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsViewUtil;

import java.util.ArrayList;

import z.td.component.utils.ResourceUtil;

/**
 * @Description: 圈子的列表适配器
 */
public class CircleReplyAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference as passed in; getCount and getView read it directly, so it must be
     * non-null before the list is shown.
     */
    private ArrayList<CircleReplyResult> circleReplyResults;
    /**
     * Compared with equals in getView, so a null mode throws when the first row is bound.
     */
    private String dis_mode;


    public CircleReplyAdapter(Context context, ArrayList<CircleReplyResult> circleReplyResults,
                              String mode) {
        this.context = context;
        this.circleReplyResults = circleReplyResults;
        this.dis_mode = mode;
        inflater = LayoutInflater.from(this.context);
    }


    public void changeData(ArrayList<CircleReplyResult> circleReplyResults) {
        this.circleReplyResults = circleReplyResults;
        CircleReplyAdapter.this.notifyDataSetChanged();
    }


    public void setMode(String mode) {
        this.dis_mode = mode;
        CircleReplyAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return circleReplyResults.size();
    }


    @Override
    public Object getItem(int position) {
        return circleReplyResults.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Ids come from hashCode, so entries with equal hashes share an id.
        return circleReplyResults.get(position).hashCode();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // The holder is built only for a new inflation; recycled rows get it back from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.commentary_item_layout_circle, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.article_title);
            viewHolder.createDate = (TextView) convertView.findViewById(R.id.commnetary_create_date);
            viewHolder.groupname = (TextView) convertView.findViewById(R.id.commentary_groupname);
            viewHolder.tvw_viewcount = (TextView) convertView.findViewById(R.id.tvw_viewcount);
            viewHolder.tvw_reply = (TextView) convertView.findViewById(R.id.tvw_reply);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the background and the text colours switch with the mode here; this adapter does
        // not look up or toggle the divider views.
        if (dis_mode.equals("1")) {
            convertView.setBackgroundResource(R.drawable.me_selector_night);
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.listitem_title_night));
            viewHolder.groupname.setTextColor(context.getResources().getColor(R.color.listitem_describe_night));
            viewHolder.createDate.setTextColor(context.getResources().getColor(R.color.listitem_describe_night));
        } else {
            convertView.setBackgroundResource(R.drawable.me_selector_day);
            viewHolder.title.setTextColor(context.getResources().getColor(com.huawei.it.xinsheng.lib.publics.R.color.read_card_listitem_title_day));
            viewHolder.groupname.setTextColor(context.getResources().getColor(R.color.listitem_describe_day));
            viewHolder.createDate.setTextColor(context.getResources().getColor(R.color.listitem_describe_day));
        }

        CircleReplyResult circleReplyResult = circleReplyResults.get(position);

        int[] flagIcons = new int[2];
        // getHide() is dereferenced before the comparison, so every entry must carry a non-null
        // hide value.
        flagIcons[0] = circleReplyResult.getHide().equals("1") ? R.drawable.flag_hidden_grey : 0;
        // Slot 1 shows the group-card flag instead of a recommended flag; a 0 in either slot
        // leaves that flag out.
        flagIcons[1] = circleReplyResult.isCircleCard() ? R.drawable.flag_group_card : 0;

        viewHolder.title.setText(XsViewUtil.appenXsTitleFlagIcon(context, circleReplyResult.getTitle(), viewHolder.title, flagIcons));
        // The group name is prefixed with the localized mine_group label, as in the circle post
        // list.
        viewHolder.groupname.setText(ResourceUtil.getString(R.string.mine_group) + circleReplyResult.getGroup_name());
        viewHolder.createDate.setText(circleReplyResult.getcTime());
        // The counts are passed to setText exactly as the getters return them, with no kilo
        // formatting.
        viewHolder.tvw_viewcount.setText(circleReplyResult.getViewCount());
        viewHolder.tvw_reply.setText(circleReplyResult.getReplyCount());
        return convertView;
    }

    static class ViewHolder {

        TextView title;
        TextView createDate;
        TextView groupname;
        TextView tvw_viewcount;
        TextView tvw_reply;
    }
}
