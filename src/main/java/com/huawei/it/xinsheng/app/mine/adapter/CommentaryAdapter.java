/*
 * Shows a list of CommentaryResult items as rows with an article title, the comment text and its
 * creation date. The colours are picked by a display mode string. setMode and changeData each
 * store their value and call notifyDataSetChanged, so the list redraws at once. There is no check
 * box or manage mode here. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.CommentaryResult;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsViewUtil;

import java.util.ArrayList;

import z.td.component.utils.ResourceUtil;

public class CommentaryAdapter extends BaseAdapter {

    private Context context;
    /**
     * getCount, getItem and getItemId read this list directly, so it must be non-null while shown.
     */
    private ArrayList<CommentaryResult> commentaryResults;
    /**
     * getView calls equals on this value, so it must not be null. Only "1" is tested for.
     */
    private String dis_mode;

    public CommentaryAdapter(Context context, ArrayList<CommentaryResult> commentaryResults, String dis_mode) {
        super();
        this.context = context;
        this.commentaryResults = commentaryResults;
        this.dis_mode = dis_mode;
    }

    public void changeData(ArrayList<CommentaryResult> commentaryResults) {
        this.commentaryResults = commentaryResults;
        this.notifyDataSetChanged();
    }

    public void setMode(String dis_mode) {
        this.dis_mode = dis_mode;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commentaryResults.size();
    }

    @Override
    public Object getItem(int position) {
        return commentaryResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's hash code.
        return commentaryResults.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = ResourceUtil.inflate(context, R.layout.commentary_item_layout_paper);
            holder.title = (TextView) convertView.findViewById(R.id.article_title);
            holder.content = (TextView) convertView.findViewById(R.id.commentary_content);
            holder.createDate = (TextView) convertView.findViewById(R.id.commnetary_create_date);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // "1" selects the first set of background and text colours, and any other string selects
        // the second. Both branches set all four styles, so a recycled row never keeps colours
        // from its earlier mode.
        if (dis_mode.equals("1")) {
            convertView.setBackgroundResource(2046952613);
            holder.title.setTextColor(context.getResources().getColor(2047344816));
            holder.content.setTextColor(context.getResources().getColor(2047344818));
            holder.createDate.setTextColor(context.getResources().getColor(2047344818));
        }else{
            convertView.setBackgroundResource(2046952561);
            holder.title.setTextColor(context.getResources().getColor(1057488902));
            holder.content.setTextColor(context.getResources().getColor(2047344676));
            holder.createDate.setTextColor(context.getResources().getColor(2047344676));
        }

        // There is no empty-list guard here. ListView only asks for positions below getCount, so
        // the get call stays in range.
        CommentaryResult result = (CommentaryResult) commentaryResults.get(position);
        // The item's isOpen field is compared with "1" to decide whether the title gets a flag
        // icon value or 0, so isOpen must be non-null.
        holder.title.setText(XsViewUtil.appenXsTitleFlagIcon(context, result.getTitle(), holder.title, new int[]{(result.isOpen.equals("1")?2046952459:0)}));
        holder.content.setText(result.getComment());
        // The date string is shown as is, with no reformatting.
        holder.createDate.setText(result.getCreateDate());
        return convertView;
    }

    static class ViewHolder{
        TextView title;
        TextView content;
        TextView createDate;
    }
}
