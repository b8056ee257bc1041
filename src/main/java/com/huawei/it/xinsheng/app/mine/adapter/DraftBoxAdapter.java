/*
 * Binds a list of DraftResult drafts to draft_box_item rows and reuses each inflated row through a
 * ViewHolder stored as the view's tag. Each row shows a type label that getResId picks from the
 * draft's numeric type, the draft title, and a relative save time. The checkbox column is hidden
 * or shown according to mode, and its checked state is read by position from the shared CheckBean.
 * changeMode and setMode each store their argument and call notifyDataSetChanged, so the list runs
 * getView again for visible rows.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.mine.bean.DraftResult;
import com.huawei.it.xinsheng.lib.publics.publics.bean.base.CheckBean;

import java.util.ArrayList;

import z.td.component.utils.ResourceUtil;
import z.td.component.utils.TimeUtils;

public class DraftBoxAdapter extends BaseAdapter {

    public static final String TAG = "DraftBoxAdapter";
    private ArrayList<DraftResult> items;
    private Context context;
    /**
     * Only 0 and 1 are handled: 0 hides the checkbox, and 1 shows it with the state from
     * checkBean. Any other value leaves a recycled row's checkbox visibility and state as they
     * were.
     */
    private int mode = 0;
    /**
     * Queried with the row position, so its indexing must line up with the order of items.
     */
    private CheckBean checkBean;
    private String dis_mode;

    public DraftBoxAdapter(Context context, ArrayList<DraftResult> items, CheckBean bean, String dis_mode) {
        this.context = context;
        // The list is kept by reference, so a caller that edits it must call notifyDataSetChanged
        // afterwards.
        this.items = items;
        this.checkBean = bean;
        this.dis_mode = dis_mode;
    }

    public void changeMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setMode(String dis_mode) {
        this.dis_mode = dis_mode;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = ResourceUtil.inflate(context, R.layout.draft_box_item);
            holder = new ViewHolder();
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            holder.type = (TextView) convertView.findViewById(R.id.draft_type);
            holder.tv = (TextView) convertView.findViewById(R.id.draft_title);
            holder.time = (TextView) convertView.findViewById(R.id.draftbox_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Background and text colors are applied on every bind, not only at inflation, so a
        // recycled row picks up the current resource values.
        convertView.setBackgroundResource(R.drawable.xs_item_background_selector);
        holder.type.setTextColor(context.getResources().getColor(R.color.xs_thr_text_color));
        holder.tv.setTextColor(context.getResources().getColor(R.color.xs_thr_text_color));
        holder.time.setTextColor(context.getResources().getColor(R.color.xs_content_text_color));

        final DraftResult draft = items.get(position);
        if (mode == 0){
            holder.cb.setVisibility(View.GONE);
        }else if (mode == 1){
            holder.cb.setVisibility(View.VISIBLE);
            holder.cb.setChecked(checkBean.isChecked(position));
        }
        // getType must hold a decimal integer, because parseInt throws NumberFormatException
        // otherwise. Codes without a case of their own fall to the write-card label.
        holder.type.setText(getResId(Integer.parseInt(draft.getType())));
        holder.tv.setText(draft.getTitle());

        // cTime must be a numeric string, because Long.parseLong throws on anything else. The
        // parsed value is turned into display text by TimeUtils.getRelativeTime.
        String saveTime = TimeUtils.getRelativeTime(Long.parseLong(draft.getcTime()));
        holder.time.setText(saveTime);

        return convertView;
    }

    /**
     * Maps a draft type code to a string resource. Codes 1 and 10 both give the reply label, and
     * any unlisted code (for example 4 or 11) gives draft_type_write_card.
     */
    private int getResId(int type) {
        int resId;
        switch (type) {
            case 2:
                resId = R.string.draft_type_question_card;
                break;
            case 1:
                resId = R.string.draft_type_reply_card;
                break;
            case 3:
                resId = R.string.draft_type_answer_card;
                break;
            case 5:
                resId = R.string.draft_type_vote_card;
                break;
            case 6:
                resId = R.string.draft_type_debate;
                break;
            case 7:
                resId = R.string.draft_type_activity;
                break;
            case 8:
                resId = R.string.draft_type_weekend;
                break;
            case 9:
                resId = R.string.draft_type_idea;
                break;
            case 10:
                resId = R.string.draft_type_reply_card;
                break;
            case 12:
                resId = R.string.draft_type_video;
                break;
            default:
                resId = R.string.draft_type_write_card;
                break;
        }
        return resId;
    }

    /**
     * Holds the four child views found once per inflated row, so rebinding skips findViewById.
     */
    static class ViewHolder {
        CheckBox cb;
        TextView type;
        TextView tv;
        TextView time;
    }

}
