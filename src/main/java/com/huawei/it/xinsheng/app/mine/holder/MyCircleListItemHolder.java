/*
 * Binds one joined circle as a list row with a round avatar and its title. Tapping the row opens
 * that circle's home, or the circle recommendation page for a placeholder bean. initView picks the
 * day or night layout when the view is built, and refreshView rebinds title, icon and click target
 * from the current data.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.bean.AppInfoBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.image.engine.ImageEngine;

public class MyCircleListItemHolder extends BaseHolder<AppInfoBean> {
    private TextView content;
    private View view;
    private RoundView head;
    AppInfoBean bean;

    public MyCircleListItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void refreshView() {
        // The bean is kept in a field, so the click listener acts on whatever was bound last.
        // face_visitor serves as both the placeholder and the error image.
        bean = getData();
        content.setText(bean.getTitle());
        ImageEngine.get().displayImage(mContext, head, bean.getIcon(), R.drawable.face_visitor, R.drawable.face_visitor);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (bean.isEmptyData()) {
                    ActivitySkipUtils.CircleRecommendFragmentSkip(mContext);
                } else {
                       ActivitySkipUtils.circleHomeSkip(mContext,bean.getParam().data,bean.getTitle(),"");
                }
            }
        });
    }

    @Override
    protected View initView() {
        int layoutId = R.layout.my_circle_list_item;
        // The day or night mode is checked only here, so a row built in one mode keeps that layout
        // after the mode changes.
        if (!ModeInfo.isDay()){
            layoutId = R.layout.my_circle_list_item_night;
        }
        view = inflate(layoutId);
        content = (TextView) view.findViewById(R.id.username);
        head = (RoundView) view.findViewById(R.id.radiantimageview);
        head.setType(1);
        return view;
    }
}
