/*
 * Lists saved drafts. Each row shows a type label wrapped around the draft title, the comment
 * text, and the creation time formatted as year-month-day hour-minute. The mode field switches
 * between plain rows (0) and selection rows (1), where a checkbox shows the CheckBean state for
 * that position; changeMode and setMode both trigger a redraw. setData only swaps the list, so the
 * rows change when something later calls notifyDataSetChanged. Rows reuse a ViewHolder kept in the
 * view tag.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.paper.bean.PaperDraftResult;
import com.huawei.it.xinsheng.lib.publics.publics.bean.base.CheckBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.ParseUtils;

import java.util.ArrayList;

import z.td.component.utils.ResourceUtil;
import z.td.component.utils.TimeFormat;

/**
 * 草稿箱 adpater
 *
 */
public class PaperDraftBoxAdapter extends BaseAdapter {

    public static final String TAG = "DraftBoxAdapter";

    /**
     * The caller's list is kept by reference, and every adapter method indexes into it directly.
     */
    private ArrayList<PaperDraftResult> paperDraftResultItems;
    private Context context;
    /**
     * 0 hides the checkboxes and 1 shows them. It starts at 0.
     */
    private int mode = 0;
    /**
     * Queried by row position, so its checked state has to follow the same indices as the draft
     * list.
     */
    private CheckBean checkBean;
    private String dis_mode;

    public PaperDraftBoxAdapter(Context context, ArrayList<PaperDraftResult> paperDraftResultItems, CheckBean checkBean, String dis_mode) {
        this.context = context;
        this.paperDraftResultItems = paperDraftResultItems;
        this.checkBean = checkBean;
        this.dis_mode = dis_mode;
    }

    /**
     * No notify happens here. Callers pair this with a refresh of their own.
     */
    public void setData(ArrayList<PaperDraftResult> paperDraftResultItems) {
        this.paperDraftResultItems = paperDraftResultItems;
    }


    /**
     * Redraws every visible row so the checkboxes appear or disappear at once.
     */
    public void changeMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setMode(String dis_mode) {
        this.dis_mode = dis_mode;
        notifyDataSetChanged();
    }


    @Override
    public PaperDraftResult getItem(int position) {
        return paperDraftResultItems.get(position);
    }

    @Override
    public int getCount() {
        return paperDraftResultItems.size();
    }

    @Override
    public long getItemId(int position) {
        return paperDraftResultItems.get(position).hashCode();
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = ResourceUtil.inflate(context, R.layout.draft_box_item);
            holder = new ViewHolder();
            holder.cb = (CheckBox) view.findViewById(R.id.drage_ck);
            holder.type = (TextView) view.findViewById(R.id.draft_type);
            holder.time = (TextView) view.findViewById(R.id.draftbox_time);
            holder.tv = (TextView) view.findViewById(R.id.draft_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Background and text colors are set again on every bind, so a recycled row never keeps
        // styling from earlier.
        view.setBackgroundResource(2046952561);
        holder.type.setTextColor(context.getResources().getColor(R.color.mask_title_sel_color));
        holder.time.setTextColor(context.getResources().getColor(R.color.regist_protocol_color));
        holder.tv.setTextColor(context.getResources().getColor(R.color.mask_title_sel_color));
        // 为草稿箱子项目填充数据
        PaperDraftResult paperDraftResultItem = paperDraftResultItems.get(position);
        // Only modes 0 and 1 touch the checkbox. In mode 1 its checked state is reapplied per
        // position, because recycled checkboxes keep their old state.
        if (mode == 0) {
            holder.cb.setVisibility(View.GONE);
        } else if (mode == 1) {
            holder.cb.setVisibility(View.VISIBLE);
            holder.cb.setChecked(checkBean.isChecked(position));
        }
        // draftFrom 0 shows the whole comment, while draftFrom 1 shows at most its first 10
        // characters. For example, a 25-character comment shows characters 0 to 9. Both draftFrom
        // values use the same bracketed title label.
        if (paperDraftResultItem.getDraftFrom() == 0) {
            holder.type.setText(context.getString(R.string.draft_type_comment_left) + paperDraftResultItem.getDraftTitle()
                    + context.getString(R.string.draft_type_comment_right));
            holder.tv.setText(paperDraftResultItem.getComment());
        } else if (paperDraftResultItem.getDraftFrom() == 1) {
            holder.type.setText(context.getString(R.string.draft_type_comment_left) + paperDraftResultItem.getDraftTitle()
                    + context.getString(R.string.draft_type_comment_right));
            //在草稿箱中仅显示10个字符
            if (paperDraftResultItem.getComment().length()> 10){
                holder.tv.setText(paperDraftResultItem.getComment().substring(0, 10));
            }else {
                holder.tv.setText(paperDraftResultItem.getComment());
            }
        }
        String saveTime;
        // createDate is stored as a string. It is parsed to a long timestamp before formatting.
        long timeStamp = ParseUtils.parseLong(paperDraftResultItem.getCreateDate());
        saveTime = TimeFormat.yyyy_MM_dd_HH_mm.toString(timeStamp);
        holder.time.setText(saveTime);
        return view;
    }

    static class ViewHolder {
        CheckBox cb;
        TextView type;
        TextView time;
        TextView tv;
    }
}
