/*
 * Shows one medal group as a titled header above a five-column grid of medals, and opens a medal's
 * detail page when a grid cell is tapped. The constructor keeps the group bean. initView then
 * builds the views, sets the title from the bean's name and binds an adapter over the bean's list,
 * so the bean has to be in place before the view is built. The adapter is created only once. Later
 * refreshes through notifyDataChanged or setViewData only ask that same adapter to redraw.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.adapter.MedalNavAdapter;
import com.huawei.it.xinsheng.lib.publics.bbs.bean.MedalResult;
import com.huawei.it.xinsheng.lib.publics.bbs.bean.MedalWrapper;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.widget.itemdecoration.DividerGridItemDecoration;

import java.util.List;

import z.td.component.bean.zinterface.base.BaseBeanAble;
import z.td.component.holder.base.BaseHolder;
import z.td.component.holder.helper.OnRecyclerItemClickListener;
import z.td.component.utils.ResourceUtil;

public class MedalHolder extends BaseHolder<BaseBeanAble> {

    /**
     * Group whose name becomes the header title and whose list feeds the grid adapter. It is read
     * when the view is built, not on later refreshes.
     */
    protected MedalWrapper.MedalBean medalBean;
    protected LinearLayout ll_mulitem;
    protected View line_v;
    protected TextView title;
    protected TextView tv_action;
    protected View line_big;
    protected View line_small;
    protected RecyclerView mRecyclerView;
    protected MedalNavAdapter mMedalNavAdapter;

    public MedalHolder(MedalWrapper.MedalBean medalBean, Context context) {
        super(context);
        this.medalBean = medalBean;
    }


    @Override
    protected void refreshView() {
    }

    @Override
    protected View initView() {

        View rootView = inflate(R.layout.medal_nav_layout);
        ll_mulitem = rootView.findViewById(R.id.itemmulit);
        line_v = ll_mulitem.findViewById(R.id.line_v);
        title = ll_mulitem.findViewById(R.id.title);
        tv_action = ll_mulitem.findViewById(R.id.tv_action);
        line_big = ll_mulitem.findViewById(R.id.line_big);
        line_small = ll_mulitem.findViewById(R.id.line_small);
        mRecyclerView = rootView.findViewById(R.id.rcv_more);

        ll_mulitem.setVisibility(View.VISIBLE);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        // Right and bottom padding start from the dp_28 inset and subtract the two dimensions that
        // are also handed to the divider decoration below, so the outer padding shrinks by those
        // values on those two sides only.
        int padding_R = (int) ResourceUtil.getDimension(R.dimen.dp_28)-(int) ResourceUtil.getDimension(2047213571);
        int padding_B = (int) ResourceUtil.getDimension(R.dimen.dp_28)-(int) ResourceUtil.getDimension(2047213570);
        mRecyclerView.setPadding((int) ResourceUtil.getDimension(R.dimen.dp_28), (int) ResourceUtil.getDimension(R.dimen.dp_28), padding_R, padding_B);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(ResourceUtil.getDrawable(R.drawable.apps_divider),
                (int) ResourceUtil.getDimension(2047213570), (int) ResourceUtil.getDimension(2047213571)));
        // The adapter wraps medalBean.list directly, and the click handler in initListener reads
        // the tapped item back from this adapter's data.
        mMedalNavAdapter = getMedalNavAdapter();
        mRecyclerView.setAdapter(mMedalNavAdapter);
        initView4Other(medalBean.name);
        refreshForDayOrNight();
        return rootView;
    }

    /**
     * Removes the big separator line from the layout, and nothing in this class makes it visible
     * again.
     */
    public void setBigLineVisiable() {
        line_big.setVisibility(View.GONE);

    }

    private void refreshForDayOrNight() {
        line_v.setBackgroundColor(ResourceUtil.getColor(R.color.base_public_color_m));
        line_big.setBackgroundColor(ResourceUtil.getColor(R.color.background_c));
        line_small.setBackgroundColor(ResourceUtil.getColor(R.color.background_a));
        title.setTextColor(ResourceUtil.getColor(R.color.font_a));
        tv_action.setTextColor(ResourceUtil.getColor(R.color.base_public_color_m));

    }

    /**
     * The list argument is not read; this only redraws the adapter over the list it already holds.
     */
    public void setViewData(List list) {
        mMedalNavAdapter.notifyDataSetChanged();
    }


    private MedalNavAdapter getMedalNavAdapter() {
        return new MedalNavAdapter(mContext, medalBean.list);
    }

    private void initView4Other(String name) {
        title.setText(name);
    }

    /**
     * The null check lets callers invoke this before initView has created the adapter, in which
     * case nothing happens.
     */
    public void notifyDataChanged() {
        if (mMedalNavAdapter != null) {
            mMedalNavAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void initListener() {
        super.initListener();
        mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView) {


            @Override
            public boolean onItemClick(RecyclerView.ViewHolder vh) {
                // The layout position indexes straight into the adapter's data, and each entry is
                // cast to MedalResult for its id. Returning true reports the tap as handled.
                MedalResult medalResult = (MedalResult) mMedalNavAdapter.getData().get(vh.getLayoutPosition());
                ActivitySkipUtils.medalDetailActivitySkip(mContext,medalResult.getMedal_id());
                return true;
            }
        });

    }


}
