/*
 * Binds a list of VideoCollectItemResult items to the same row layout that CollectAdapter uses. It
 * fills the three counter slots with the comment, watch and grade counts and the image slot with
 * the preview image. changeData, setMode and changeMode each store their value and then call
 * notifyDataSetChanged, so the list redraws right away. Each bind reapplies the list font size
 * from FontMode and a fixed background and title colour. Row views are recycled through a
 * ViewHolder kept in the view tag.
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
import com.huawei.it.xinsheng.app.mine.bean.VideoCollectItemResult;
import com.huawei.it.xinsheng.lib.publics.publics.config.FontMode;

import java.util.ArrayList;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.StringUtil;

public class CollectVideoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and sized unguarded by getCount, so it must be non-null while attached to
     * a list view.
     */
    private ArrayList<VideoCollectItemResult> videoCollectItemResults;
    // 0: normal list, 1: manage mode with check boxes
    private int mode = 0;
    private String dis_mode;

    public CollectVideoAdapter(Context context, ArrayList<VideoCollectItemResult> videoCollectItemResults, String dis_mode) {
        super();
        this.context = context;
        this.videoCollectItemResults = videoCollectItemResults;
        this.dis_mode = dis_mode;
    }

    public void changeData(ArrayList<VideoCollectItemResult> videoCollectItemResults) {
        this.videoCollectItemResults = videoCollectItemResults;
        this.notifyDataSetChanged();
    }

    public void setMode(String dis_mode) {
        this.dis_mode = dis_mode;
        this.notifyDataSetChanged();
    }

    public void changeMode(int mode) {
        this.mode = mode;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return videoCollectItemResults.get(position);
    }

    @Override
    public int getCount() {
        return videoCollectItemResults.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's hash code, so ids follow VideoCollectItemResult.hashCode.
        return videoCollectItemResults.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ResourceUtil.inflate(context, R.layout.collect_item_layout_paper);
            holder.title = (TextView) convertView.findViewById(R.id.news_list_child_title);
            holder.img = (ImageView) convertView.findViewById(R.id.news_list_child_img);
            holder.replyNum = (TextView) convertView.findViewById(R.id.news_list_child_reply_num);
            holder.clickNum = (TextView) convertView.findViewById(R.id.news_list_child_visitor_num);
            holder.loadNum = (TextView) convertView.findViewById(R.id.news_list_child_good_num);
            holder.cb = (CheckBox) convertView.findViewById(R.id.iv_all_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Text size is read from FontMode on every bind, not only at inflation, so a changed list
        // font size reaches recycled rows at the next redraw.
        holder.title.setTextSize(FontMode.getFontMode().getListFontSize());

        // Styling comes before the data guard, so rows are styled even when the list is empty.
        convertView.setBackgroundResource(2046952561);
        holder.title.setTextColor(context.getResources().getColor(2047344880));

        if (videoCollectItemResults != null && videoCollectItemResults.size() > 0) {
            VideoCollectItemResult result = (VideoCollectItemResult) videoCollectItemResults.get(position);
            // In mode 0 the check box is hidden. In mode 1 it is shown and mirrors the item's
            // isChecked flag, so the selection is stored on the data item.
            if (mode == 0) {
                holder.cb.setVisibility(View.GONE);
            } else if (mode == 1) {
                holder.cb.setVisibility(View.VISIBLE);
                holder.cb.setChecked(result.isChecked());
            }
            holder.title.setText(result.getTitle());
            // Each counter is its label followed by "(" + formatNumber2Kilo(count) + ")". Comment
            // count, watch count and grade count go into the reply, click and third slots in that
            // order.
            holder.replyNum.setText(context.getResources().getString(2047148296).concat("(").concat(StringUtil.formatNumber2Kilo(result.getCmtNum())).concat(")"));
            holder.clickNum.setText(context.getResources().getString(R.string.paper_click_num).concat("(").concat(StringUtil.formatNumber2Kilo(result.getWatchNum())).concat(")"));
            holder.loadNum.setText(context.getResources().getString(2047148961).concat("(").concat(StringUtil.formatNumber2Kilo(result.getGradePnumber())).concat(")"));
            // A null or empty preview url hides the image, so a recycled row never shows the
            // previous item's picture. Otherwise the view is shown and ImageEngine loads the url.
            String url = result.getPreImg();
            if (url == null || "".equals(url)) {
                holder.img.setVisibility(View.GONE);
            } else {
                holder.img.setVisibility(View.VISIBLE);
                ImageEngine.get().displayImage(context, holder.img, url);
            }
        }

        return convertView;
    }

    /**
     * Caches the child views of an inflated row for reuse on later binds.
     */
    static class ViewHolder {
        CheckBox cb;
        ImageView img;
        TextView title;
        TextView content;
        TextView replyNum;
        TextView clickNum;
        TextView loadNum;
    }
}
