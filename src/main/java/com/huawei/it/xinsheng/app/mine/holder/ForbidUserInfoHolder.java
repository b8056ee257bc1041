/*
 * Shows one user in a ban-management list with avatar, name, a link to that user's ban record and
 * a ban button. Tapping the record opens ForbidRecordActivity with the bound bean as the
 * "forbidUserBean" extra. For a user who is not yet banned, the ban button registers a receiver
 * for H5_RESULT_DATA and opens a web page in ShowWebActivity. When that broadcast arrives, the
 * listener is given the uid of the row's bean. The receiver is unregistered when the view detaches
 * from its window.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.ForbidRecordActivity;
import com.huawei.it.xinsheng.app.mine.bean.ForbidUserBean;
import com.huawei.it.xinsheng.app.mine.listener.ForbidUserListener;
import com.huawei.it.xinsheng.lib.publics.publics.config.DiskLogUtils;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.widget.web.ShowWebActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import z.td.component.constant.Broadcast;
import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.ResourceUtil;

public class ForbidUserInfoHolder extends BaseHolder<ForbidUserBean> {

    private View view;

    private TextView content;

    private ImageView head;

    private View record;

    private TextView forbid;

    private ForbidUserBean bean;

    private FragmentManager fm;

    /**
     * Given the uid of the banned user once the web page reports back through the broadcast.
     */
    ForbidUserListener mForbidUserListener;

    private Context context;

    /**
     * Reads bean when the broadcast arrives, not when it was registered. If the row is rebound
     * before the result comes back, the listener gets the uid of the newly bound user.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mForbidUserListener.onForbidUser(bean.getUid());
        }
    };

    public ForbidUserInfoHolder(Context context, FragmentManager manager, ForbidUserListener forbidUserListener) {
        super(context);
        this.context = context;
        this.fm = manager;
        this.mForbidUserListener = forbidUserListener;
    }

    @Override
    protected void refreshView() {
        bean = getData();
        content.setText(bean.getName());
        ImageEngine.get().displayImage(mContext, head, bean.getFaceurl(), R.drawable.face_visitor, R.drawable.face_visitor);


        record.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Intent intent2 = new Intent(context, ForbidRecordActivity.class);
                intent2.putExtra("forbidUserBean", bean);

                context.startActivity(intent2);
            }
        });

        // isEstop must be non-null, since equals is called on it. A value of "1" marks the user as
        // already banned: the button shows the banned label and loses its click listener, so it
        // cannot start another ban.
        if (bean.getIsEstop().equals("1")) {
            forbid.setText(ResourceUtil.getString(R.string.forbided));
            forbid.setTextColor(ResourceUtil.getColor(2047344762));
            forbid.setBackgroundResource(1191575562);
            forbid.setBackgroundResource(R.drawable.forbid_input_rect_bg);
            forbid.setOnClickListener(null);
        } else {
            forbid.setText(ResourceUtil.getString(R.string.forbid));
            forbid.setTextColor(ResourceUtil.getColor(2047344828));
            forbid.setBackgroundResource(R.drawable.forbid_icon_rect_bg);
            forbid.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // The receiver is registered before the page opens, so it is in place when the
                    // page sends its result.
                    registerReceiver();
                    String facePath;
                    String uname;
                    // The face URL and the name go inside query parameters, so they are URL-encoded. UTF-8 is
                    // always available in Java, so the raw-value fallback is not expected to run.
                    try {
                        facePath = URLEncoder.encode(bean.getFaceurl(), "utf-8");
                        uname = URLEncoder.encode(bean.getName(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        DiskLogUtils.write(e);
                        facePath = bean.getFaceurl();
                        uname = bean.getName();
                    }
                    // Only img and uname are encoded. The uid and mask id are inserted as they are.
                    String url = String.format("m/inform?userid=%s&uname=%s&maskId=%s&img=%s&type=4"
                            , bean.getUid(), uname, bean.getMaskId(), facePath);
                    // UrlManager turns the relative path into a full mobile app URL before the
                    // page is opened.
                    url = UrlManager.getMAPPUrl(url);
                    ShowWebActivity.start(mContext, url);
                }
            });
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        super.onViewDetachedFromWindow(v);
        // Pairs with registerReceiver so the receiver, which refers to this holder's bean and
        // listener, does not outlive the row's view.
        unregisterReceiver();
    }

    private void registerReceiver() {
        Broadcast.H5_RESULT_DATA.registerReceiver(mReceiver);
    }

    private void unregisterReceiver() {
        Broadcast.unregisterReceiver(mReceiver);
    }

    @Override
    protected View initView() {
        int layout = R.layout.forbid_user_list_item;
        view = inflate(layout);
        content = view.findViewById(R.id.username);
        head = view.findViewById(R.id.head);
        record = view.findViewById(R.id.record);
        forbid = view.findViewById(R.id.forbid);
        return view;
    }
}
