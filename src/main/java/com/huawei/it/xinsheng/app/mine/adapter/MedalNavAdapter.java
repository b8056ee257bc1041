/*
 * Binds MedalResult items to item_medal_nav rows through BaseRecyclerViewAdapter, which receives
 * the context, layout id, and data list in super and exposes them as mContext, mLayoutResId, and
 * mData. Each row loads the medal's small attachment image through ImageEngine and shows the medal
 * name. The text color is chosen on every bind from ModeInfo.isDay.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.bbs.bean.MedalResult;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;

import java.util.List;

import z.td.component.holder.base.BaseRecyclerViewAdapter;
import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.ResourceUtil;

/**
 * 勋章头部简易列表适配器
 */
public class MedalNavAdapter  extends BaseRecyclerViewAdapter<MedalResult, MedalNavAdapter.MedalNavItemViewHolder> {

    public MedalNavAdapter(Context context, List<MedalResult> data) {
        super(context, R.layout.item_medal_nav, data);
    }

    @Override
    public MedalNavItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the parent's layout params apply, while
        // RecyclerView attaches the view itself.
        View itemView = ResourceUtil.inflate(parent.getContext(), mLayoutResId, parent, false);
        return new MedalNavItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MedalNavItemViewHolder holder, final int position) {

       ImageEngine.get().displayImage(mContext, holder.iv_nav_icon,
                mData.get(position).getSmallAttach());

            holder.tv_nav_title.setText(mData.get(position).getMedal_name());


       // Color is set on each bind in both branches, so a recycled row follows the current day or
       // night setting.
       if (!ModeInfo.isDay()) {
            holder.tv_nav_title.setTextColor(ResourceUtil.getColor(R.color.xs_thr_text_color_night));
        } else {
            holder.tv_nav_title.setTextColor(ResourceUtil.getColor(R.color.xs_thr_text_color));
        }

    }

    /**
     * Looks up the title and icon views once when the holder is created.
     */
    class MedalNavItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_nav_title;
        public ImageView iv_nav_icon;

        MedalNavItemViewHolder(View itemView) {
            super(itemView);
            tv_nav_title = (TextView) itemView.findViewById(R.id.tv_nav_title);
            iv_nav_icon=(ImageView)itemView.findViewById(R.id.iv_nav_icon);
        }
    }
}
