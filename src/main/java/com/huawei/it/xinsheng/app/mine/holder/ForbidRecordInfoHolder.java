/*
 * Shows one entry of a user's ban history: a date, a title and an optional summary. refreshView
 * branches on the entry's ext1 value. A "setEstop" entry becomes a ban line built from the ban
 * length, with the description below it unless type is 1. Any other entry shows its description as
 * the title and hides the summary.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.ForbidRecordBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;

import z.td.component.holder.base.BaseHolder;
import z.td.component.utils.ResourceUtil;

public class ForbidRecordInfoHolder extends BaseHolder<ForbidRecordBean> {

    LinearLayout rootlayout;
    private View view;

    private TextView title;

    private TextView summry;

    TextView time;

    private ForbidRecordBean bean;

    Context context;

    public ForbidRecordInfoHolder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void refreshView() {
        bean = getData();
        refreshForDayOrNight();
        time.setText(bean.getCreateDate());
        // The null check sends a missing ext1 to the plain branch, where the description becomes
        // the title.
        if (bean.getExt1() != null && bean.getExt1().equals("setEstop")) {
            title.setTextColor(ResourceUtil.getColor(2047344640));
            // EstopDay must be non-null. "-1" means a permanent ban. For "0" the title text is left
            // empty.
            if (bean.getEstopDay().equals("-1")) {
                title.setText(ResourceUtil.getString(R.string.forbid_forever));
            } else if (!bean.getEstopDay().equals("0")) {
                title.setText(ResourceUtil.getString(R.string.forbid_days, bean.getEstopDay()));
            } else {
                title.setText("");
            }
            summry.setVisibility(View.VISIBLE);
            if (bean.getType() == 1) {
                summry.setVisibility(View.GONE);
            } else {
                summry.setVisibility(View.VISIBLE);
            }
            summry.setText(bean.getDesc());
        } else {
            // Only the plain branch picks its title colour from day or night mode. The ban branch
            // uses one colour in both modes.
            if (ModeInfo.isDay()) {
                title.setTextColor(ResourceUtil.getColor(2131492882));
            } else {
                title.setTextColor(ResourceUtil.getColor(2047344752));
            }
            summry.setVisibility(View.GONE);
            title.setText(bean.getDesc());
        }

    }

    @Override
    protected View initView() {
        // The layout is chosen by mode once, when the view is built.
        int layout = ModeInfo.isDay() ? R.layout.forbid_record_list_item : R.layout.forbid_record_list_item_night;
        view = inflate(layout);
        rootlayout = view.findViewById(R.id.rootlayout);
        title = view.findViewById(R.id.title);
        time = view.findViewById(R.id.time);
        summry = view.findViewById(R.id.summry);
        return view;
    }

    private void refreshForDayOrNight(){
    }

}
