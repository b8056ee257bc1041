/*
 * Dialog offering five actions, inflated from a day or night layout. initView finds the views, and
 * initListener points all five at onClick. onClick turns the clicked view into an index for
 * onItemClick and then closes the dialog. Callers can change the follow button's text or get the
 * view itself.
 */
package com.huawei.it.xinsheng.app.mine.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.SimpleDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 友邻详情头像
 */
public class FriendDetailPopu extends SimpleDialog implements View.OnClickListener {
    private View fl;
    private TextView power;
    private TextView delfriend;
    private TextView returnindex;
    private TextView cancel;

    public FriendDetailPopu(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        // ModeInfo.isDay picks the layout. Both layouts must declare the same five ids, or the
        // lookups below return null.
        View view = inflate(ModeInfo.isDay() ? R.layout.my_news_addfriend_userdetail_popup
                : R.layout.my_news_addfriend_userdetail_popup_night);
        fl = view.findViewById(R.id.fl);
        power = (TextView) view.findViewById(R.id.tv_news_power);
        delfriend = (TextView) view.findViewById(R.id.tv_news_delfriend);
        returnindex = (TextView) view.findViewById(R.id.tv_news_returnindex);
        cancel = (TextView) view.findViewById(R.id.tv_news_cancel);
        return view;
    }

    @Override
    protected void initListener() {
        fl.setOnClickListener(this);
        power.setOnClickListener(this);
        delfriend.setOnClickListener(this);
        returnindex.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        final int id = v.getId();
        // onItemClick listeners receive these indexes: fl 0, power 1, delfriend 2, returnindex 3,
        // cancel 4. Reordering them changes what every caller reacts to.
        if (id == R.id.fl) {
            onItemClick(0);
        } else if (id == R.id.tv_news_power) {
            onItemClick(1);
        } else if (id == R.id.tv_news_delfriend) {
            onItemClick(2);
        } else if (id == R.id.tv_news_returnindex) {
            onItemClick(3);
        } else if (id == R.id.tv_news_cancel) {
            onItemClick(4);
        }
        // The dialog closes after every click, including one whose id matches none of the
        // branches.
        dismiss();
    }

    /**
     * delfriend is assigned only in initView, so this method and getFollowButton need the view to
     * have been built first.
     */
    public void setFollowText(String text) {
        delfriend.setText(text);
    }

    public TextView getFollowButton() {
        return delfriend;
    }
}
