/*
 * Binds a list of SingleCollectResult items to rows that show an article title, three labelled
 * counters and an optional image, plus a check box in manage mode. changeData, setMode and
 * changeMode each store their value and then call notifyDataSetChanged, so the list redraws right
 * after any of them. getView inflates a row only when no recycled view is offered and keeps its
 * child views in a ViewHolder stored in the view tag. Images are loaded from the item's url
 * through ImageEngine.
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
import com.huawei.it.xinsheng.app.mine.bean.SingleCollectResult;

import java.util.ArrayList;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.StringUtil;

public class CollectAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and read unguarded by getCount, getItem and getItemId, so it must not be
     * null while the list view is showing it.
     */
    private ArrayList<SingleCollectResult> items;
    // 0: normal list, 1: manage mode with check boxes
    private int mode = 0;
    private String dis_mode;

    public CollectAdapter(Context context, ArrayList<SingleCollectResult> items, String dis_mode) {
        super();
        this.context = context;
        this.items = items;
        this.dis_mode = dis_mode;
    }

    public void changeData(ArrayList<SingleCollectResult> items) {
        this.items = items;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = ResourceUtil.inflate(context, R.layout.collect_item_layout_paper);
            viewHolder.title = (TextView) convertView.findViewById(R.id.news_list_child_title);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.news_list_child_img);
            viewHolder.replyNum = (TextView) convertView.findViewById(R.id.news_list_child_reply_num);
            viewHolder.clickNum = (TextView) convertView.findViewById(R.id.news_list_child_visitor_num);
            viewHolder.loadNum = (TextView) convertView.findViewById(R.id.news_list_child_good_num);
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.iv_all_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Background and title colour are applied before the data guard, so every row, new or
        // recycled, is styled the same even when the list is empty.
        convertView.setBackgroundResource(2046952561);
        viewHolder.title.setTextColor(context.getResources().getColor(2047344880));

        if (items != null && items.size() > 0) {
            SingleCollectResult result = (SingleCollectResult) items.get(position);
            // Mode 0 hides the check box. Mode 1 shows it and copies the item's own checked flag,
            // so the selection state lives on the data items, not on the views.
            if (mode == 0) {
                viewHolder.cb.setVisibility(View.GONE);
            } else if (mode == 1) {
                viewHolder.cb.setVisibility(View.VISIBLE);
                viewHolder.cb.setChecked(result.isChecked());
            }
            viewHolder.title.setText(result.getArticleTitle());
            // Each counter reads as a label followed by the count in parentheses: the label
            // string, then "(", then formatNumber2Kilo of the count, then ")". The reply, click
            // and third counters use the same pattern.
            viewHolder.replyNum.setText(context.getResources().getString(2047148296).concat("(").concat(StringUtil.formatNumber2Kilo(result.getCommentNum())).concat(")"));
            viewHolder.clickNum.setText(context.getResources().getString(R.string.paper_click_num).concat("(").concat(StringUtil.formatNumber2Kilo(result.getClickNum())).concat(")"));
            viewHolder.loadNum.setText(context.getResources().getString(2047148961).concat("(").concat(StringUtil.formatNumber2Kilo(result.getDingNum())).concat(")"));
            // A null or empty url hides the image view, so a recycled row never keeps a previous
            // item's picture visible. Otherwise the view is made visible before ImageEngine loads
            // the url into it.
            String url = result.getImgUrl();
            if (url == null || "".equals(url)) {
                viewHolder.img.setVisibility(View.GONE);
            } else {
                viewHolder.img.setVisibility(View.VISIBLE);
                ImageEngine.get().displayImage(context, viewHolder.img, url);
            }
        }
        return convertView;


    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the item's hash code, so equal items give equal ids.
        return items.get(position).hashCode();
    }

    /**
     * Holds the child views found once when the row is inflated, so that later binds reuse them.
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
