/*
 * Binds a list of PersonalResult items to circle history rows, each showing a title with optional
 * flag icons, a board name prefixed by a label, a time and, in manage mode, a check box.
 * changeData swaps the list and redraws at once. changeMode only stores the mode, so rows show it
 * at the next redraw, for example one triggered by changeData or setMode. getView reuses inflated
 * rows through a ViewHolder kept in the view tag, so the child views are looked up only once per
 * inflated row.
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

public class CircleHistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is held by reference. getCount, getItem and getItemId call it with no null
     * check, so it must be non-null whenever the list view asks for rows.
     */
    private ArrayList<PersonalResult> personalResultItems;
    // 0: normal list, 1: manage mode with check boxes
    private int mode = 0;

    public CircleHistoryAdapter(Context context, ArrayList<PersonalResult> personalResultItems, String dis_mode) {
        super();
        this.context = context;
        this.personalResultItems = personalResultItems;
    }

    public void changeMode(int mode) {
        this.mode = mode;
    }

    public void changeData(ArrayList<PersonalResult> personalResultItems) {
        this.personalResultItems = personalResultItems;
        this.notifyDataSetChanged();
    }

    public void setMode(String dis_mode) {
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return personalResultItems.size();
    }

    @Override
    public Object getItem(int position) {
        return personalResultItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's hash code, so ids are only as stable and distinct as
        // PersonalResult.hashCode makes them.
        return personalResultItems.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ResourceUtil.inflate(context, R.layout.circle_history_layout);
            holder.tvw_title = (TextView) convertView.findViewById(R.id.tvw_card_title);
            holder.tvw_circle_name = (TextView) convertView.findViewById(R.id.tvw_circle_name);
            holder.tvw_time = (TextView) convertView.findViewById(R.id.tvw_time);
            holder.cb = (CheckBox) convertView.findViewById(R.id.iv_all_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // On an empty list the data binding is skipped, but the background and title colour below
        // are still applied.
        if (personalResultItems != null && personalResultItems.size() > 0) {
            final PersonalResult personalRes = personalResultItems.get(position);
            // A mode other than 0 or 1 leaves the check box as the recycled view last had it.
            if (mode == 0) {
                holder.cb.setVisibility(View.GONE);
            } else if (mode == 1) {
                holder.cb.setVisibility(View.VISIBLE);
                holder.cb.setChecked(personalRes.isChecked());
            }
            // Each entry in the int array is either a drawable value or 0. The first entry is set
            // only when getHide is "1", and the second only when the item is recommended.
            holder.tvw_title.setText(XsViewUtil.appenXsTitleFlagIcon(context, personalRes.getTitle(), holder.tvw_title,
                    new int[]{("1".equals(personalRes.getHide()) ? 2046952459 : 0), (personalRes.isRecommend() ? 2046952461 : 0)}));
            holder.tvw_circle_name.setText(ResourceUtil.getString(2047148162) + personalRes.getBoardName());
            // show only the time part of "date time" when present
            String[] timeArr = personalRes.getcTime().split(" ");
            if (timeArr.length < 2) {
                holder.tvw_time.setText(timeArr[0]);
            } else {
                holder.tvw_time.setText(timeArr[1]);
            }
        }
        // These styles are set on every bind, outside the guard, so a recycled row always gets the
        // same background and title colour.
        convertView.setBackgroundResource(2046952561);
        holder.tvw_title.setTextColor(context.getResources().getColor(1057488902));

        return convertView;
    }


    /**
     * Caches the row's child views so that a recycled row skips findViewById.
     */
    static class ViewHolder {
        public CheckBox cb;
        public TextView tvw_title;
        public TextView tvw_circle_name;
        public TextView tvw_time;
    }

}
