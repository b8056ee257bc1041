/*
 * Binds PersonalResult entries to item_video_history rows. Each row shows a title, an optional
 * tTime text, a picture loaded through ImageEngine, and a checkbox controlled by mode whose
 * checked state comes from each item. changeMode stores the mode without redrawing, while
 * changeData and setMode call notifyDataSetChanged. Item ids are positions in the current list.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.PersonalResult;

import java.util.ArrayList;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.ResourceUtil;

public class HistoryVideoAdapter extends BaseAdapter {

    private ArrayList<PersonalResult> items;
    private Context context;

    /**
     * Only 0 and 1 are handled: 0 hides the checkbox, and 1 shows it with the item's own checked
     * flag.
     */
    private int mode = 0;

    public HistoryVideoAdapter(Context context, ArrayList<PersonalResult> items, String dis_mode) {
        this.context = context;
        this.items = items;
    }

    /**
     * No redraw here; the mode is read on the next getView.
     */
    public void changeMode(int mode) {
        this.mode = mode;
    }

    /**
     * Swaps the list reference and redraws.
     */
    public void changeData(ArrayList<PersonalResult> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public void setMode(String dis_mode) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = ResourceUtil.inflate(context, R.layout.item_video_history);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            holder.img_pic_url = (ImageView) convertView.findViewById(R.id.img_pic_url);
            holder.schedule = (TextView) convertView.findViewById(R.id.schedule);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding is skipped for an empty list, but the background and title color below still
        // apply.
        if (items != null && items.size() > 0) {

            PersonalResult personalResult = items.get(position);
            if (mode == 0) {
                holder.cb.setVisibility(View.GONE);
            } else if (mode == 1) {
                holder.cb.setVisibility(View.VISIBLE);
                holder.cb.setChecked(personalResult.isChecked());
            }
            holder.title.setText(personalResult.getTitle());
            // tTime is shown only when it is non-empty and not "0". Otherwise the text is set to
            // empty so a recycled row does not keep a previous value.
            if (!TextUtils.isEmpty(personalResult.gettTime()) && !"0".equals(personalResult.gettTime())) {
                holder.schedule.setText(personalResult.gettTime());
            } else {
                holder.schedule.setText("");
            }
            // Loads the item's URL into the picture view, passing xs_ic_problempic for both
            // drawable arguments.
            ImageEngine.get().displayImage(context, holder.img_pic_url, personalResult.getUrl(), R.drawable.xs_ic_problempic, R.drawable.xs_ic_problempic);
        }

        convertView.setBackgroundResource(R.drawable.xs_item_background_selector);
        holder.title.setTextColor(context.getResources().getColor(R.color.xs_thr_text_color));

        return convertView;
    }

    /**
     * Holds the four child views found once per inflated row.
     */
    static class ViewHolder {
        public TextView title;
        public TextView schedule;
        public ImageView img_pic_url;
        public CheckBox cb;
    }



}
