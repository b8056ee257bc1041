/*
 * Renders one member row in a circle's nickname list: avatar, mask name, a score line and a
 * join-state button. refreshView reads the bound Nick and hides each field whose value is empty.
 * It then sets the button through setButtonStatus, which compares the member's joined and
 * pending-review group lists with the circleId given at construction. The button's click is not
 * handled here; it is passed on through performHolderViewHandle with the tag "click", so the owner
 * of the holder decides what happens. initView picks a day or night layout once, when the view is
 * created.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;
import com.huawei.it.xinsheng.lib.publics.widget.span.MyCentrerImageSpan;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.ContextManager;
import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.ResourceUtil;

public class CircleNickListHolder extends BaseHolder<Nick> {

    private RoundView iv_face;
    private TextView tv_nick;
    private TextView tv_integral;
    private TextView tv_button;
    private Nick data;
    /**
     * The circle this list belongs to. It is matched against the member's comma-separated group
     * ids to choose the button state.
     */
    private String circleId;

    public CircleNickListHolder(Context context, String circleId) {
        super(context);
        this.circleId = circleId;
    }

    @Override
    protected void refreshView() {
        data = getData();
        // When the face URL is empty, the face view is hidden.
        if (!TextUtils.isEmpty(data.getFaceUrl())) {
            iv_face.setVisibility(View.VISIBLE);
            ImageEngine.get().displayImage(mContext, iv_face, data.getFaceUrl());
        } else {
            iv_face.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getMaskName())) {
            tv_nick.setVisibility(View.VISIBLE);
            tv_nick.setText(data.getMaskName());
        } else {
            tv_nick.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getCreditScore())) {
            tv_integral.setVisibility(View.VISIBLE);
            // An isPubUser value of "1" shows only the credit score. Any other value shows both
            // the credit and friendly scores in one formatted string.
            if ("1".equals(data.getIsPubUser())) {
                tv_integral.setText(mContext.getResources().getString(R.string.score, data.getCreditScore()));
            } else {
                tv_integral.setText(mContext.getResources().getString(R.string.nickname_sorcers, data.getCreditScore(), data.getFriendly_score()));
            }
        } else {
            tv_integral.setVisibility(View.GONE);
        }

        setButtonStatus();
        // A new listener is attached on every refresh and replaces the previous one, so the click
        // always reports the current tv_button.
        tv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                performHolderViewHandle("click", tv_button);
            }
        });


    }


    @Override
    protected View initView() {
        View rootView = inflate(ModeInfo.isDay() ? R.layout.circle_nick_list_holder_layout : R.layout.circle_nick_list_holder_layout_night);
        iv_face = rootView.findViewById(R.id.iv_face);
        tv_nick = rootView.findViewById(R.id.tv_nick);
        tv_integral = rootView.findViewById(R.id.tv_integral);
        tv_button = rootView.findViewById(R.id.tv_button);
        return rootView;
    }

    private void setButtonStatus() {
        boolean day = ModeInfo.isDay();
        // The not-joined state is chosen directly only when both the member's joined ids and
        // circleId are empty. Otherwise both id lists are split on commas and searched.
        if (TextUtils.isEmpty(data.getJoinGroupId()) && TextUtils.isEmpty(circleId)) {
            //判断该人未加入的所有成员圈
            notjoined(tv_button, day);
        } else {
            String[] groupsId = data.getJoinGroupId().split(",");
            String[] unAuditGroupId = data.getUnAuditGroupId().split(",");
            // Joined is checked before pending review, so an id present in both lists shows as
            // joined. Example: joinGroupId "12,34" with circleId "34" splits to ["12","34"],
            // matches, and shows the joined state.
            if (isJoinCircle(groupsId, circleId)) {
                //判断你和所有成员相同圈子，显示已加入的状态
                hasBeenAdded(tv_button, day);
            } else if (isReview(unAuditGroupId, circleId)) {
                //判断该人在审核的圈子跟你一样，显示待审核状态
                hasApprovalStatus(tv_button, day);
            } else {
                //初步判断该人和你不在同一个圈子，默认为加入
                notjoined(tv_button, day);
            }
        }
    }

    private void notjoined(TextView tv_button, boolean day) {
        tv_button.setTextColor(ResourceUtil.getColor(2047344711));
        tv_button.setBackgroundResource(day ? 2046952544 : 2046952545);
        String btn_tx = ResourceUtil.getString(2047148557);
        // The first character is a placeholder that the image span over range 0 to 1 draws as an
        // icon. The space keeps the icon apart from the label.
        SpannableStringBuilder builder = new SpannableStringBuilder("Y ").append(btn_tx);
        MyCentrerImageSpan span = new MyCentrerImageSpan(ContextManager.getAppContext(), 2046951987, ResourceUtil.dip2px(20.0F));
        builder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_button.setText(builder);
    }

    private void hasBeenAdded(TextView tv_button, boolean day) {
        tv_button.setTextColor(ResourceUtil.getColor(day ? 2047344698 : 2047344700));
        tv_button.setBackgroundResource(day ? 2046952546 : 2046952547);
        String btn_tx1 = ResourceUtil.getString(2047148032);
        tv_button.setText(btn_tx1);
    }

    private void hasApprovalStatus(TextView tv_button, boolean day) {
        tv_button.setTextColor(ResourceUtil.getColor(2047344770));
        tv_button.setBackgroundResource(2047344885);
        String btn_tx2 = ResourceUtil.getString(2047148699);
        SpannableStringBuilder builder = new SpannableStringBuilder("Y ").append(btn_tx2);
        MyCentrerImageSpan span = new MyCentrerImageSpan(ContextManager.getAppContext(), 2046951990, ResourceUtil.dip2px(20.0F));
        builder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_button.setText(builder);
    }


    /**
     * Linear search for an exact string match. A null target never matches, because equals is
     * called on each element with it as the argument.
     */
    private boolean isReview(String[] strings, String str) {
        boolean check = false;
        for (String s : strings) {
            if (s.equals(str)) {
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * The same exact-match search as isReview, used here for the joined-group list.
     */
    private boolean isJoinCircle(String[] strings, String circlrId) {
        boolean check = false;
        for (String s : strings) {
            if (s.equals(circlrId)) {
                check = true;
                break;
            }
        }
        return check;
    }
}
