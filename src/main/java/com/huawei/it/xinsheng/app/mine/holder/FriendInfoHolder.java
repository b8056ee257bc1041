/*
 * Shows one contact in an alphabetised friend list with an invite button, and sends the invite
 * request when the button is tapped. refreshView shows the section letter only on flagged entries,
 * highlights the search text in the mask name, draws the avatar with or without a frame, and sets
 * the button from the invited flag. requestInviteToFriend builds the invite URL from tid, type and
 * the bean's mask id, and shows the progress dialog from ExtBaseHolder while the request runs. On
 * success it marks the bean invited and sends INVITE_FRIEND_SUCCESS.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.FriendBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.CommonUtil;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsViewUtil;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import z.td.component.constant.Broadcast;
import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.protocol.publics.protocol.IProtNetAble;
import z.td.component.utils.ResourceUtil;

public class FriendInfoHolder extends ExtBaseHolder<FriendBean> {

    private RoundView iv_friend_head;
    private TextView tv_sort_letter;
    private TextView tv_friend_name;

    private TextView tv_add_friend;
    private Context mContext;
    private FriendBean bean;
    private String tid;
    /**
     * Compared with "1" in initView. Any other value hides the invite button for the life of this
     * view.
     */
    private String allow_invite;
    private String type;
    private int hwaEv;


    public FriendInfoHolder(Context context, String tid, String allow_invite, String type, int hwaEv) {
        super(context);
        this.mContext = context;
        this.tid = tid;
        this.allow_invite = allow_invite;
        this.type = type;
        this.hwaEv = hwaEv;

    }

    @Override
    protected void refreshView() {

        bean = getData();
        // Only an entry flagged isFirst shows its sortLetters as a header above the row.
        if (bean.isFirst) {
            tv_sort_letter.setVisibility(View.VISIBLE);
            tv_sort_letter.setText(bean.sortLetters);
        } else {
            tv_sort_letter.setVisibility(View.GONE);
        }

        SpannableString label = CommonUtil.getHeightLightSpannable(bean.searchContent, bean.getMaskName());
        tv_friend_name.setText(label);

        // With an avatar-frame URL, the RoundView switches to type 1 and the frame and face are
        // merged into one image. Without one, type 0 shows the plain face, with the visitor
        // drawable passed as both fallback images.
        if (!TextUtils.isEmpty(bean.getSmallAvatarBoxUrl())) {
            iv_friend_head.setType(1);
            XsViewUtil.displayMergeBitmap2(mContext, bean.getSmallAvatarBoxUrl(), bean.getFaceurl(), iv_friend_head);
        } else {
            iv_friend_head.setType(0);
            ImageEngine.get().displayImage(mContext, iv_friend_head, bean.getFaceurl(), R.drawable.face_visitor, R.drawable.face_visitor);
        }

        changeBtnState(bean.getInvited());


    }


    private void changeBtnState(String invited) {
        // invited must be non-null. A value of "1" disables the button, so the same contact cannot
        // be invited twice from this row.
        if (invited.equals("1")) {
            tv_add_friend.setTextColor(ResourceUtil.getColor(2047344762));
            tv_add_friend.setBackgroundResource(R.drawable.friend_added_btn_bg);
            tv_add_friend.setText(ResourceUtil.getString(R.string.invited));
            tv_add_friend.setEnabled(false);

        } else {
            tv_add_friend.setTextColor(ResourceUtil.getColor(R.color.add_friend_btn_color));
            tv_add_friend.setBackgroundResource(R.drawable.friend_add_btn_bg);
            tv_add_friend.setText(ResourceUtil.getString(R.string.invite));
            tv_add_friend.setEnabled(true);
        }
    }

    @Override
    protected View initView() {
        int layout = R.layout.friend_list_item_layout;
        View view = inflate(layout);
        tv_sort_letter = view.findViewById(R.id.tv_sort_letter);
        tv_friend_name = view.findViewById(R.id.tv_friend_name);
        iv_friend_head = view.findViewById(R.id.iv_friend_head);
        tv_add_friend = view.findViewById(R.id.tv_add_friend);
        // The listener is set once, when the view is built, and reads bean at tap time, so it
        // always invites the contact bound most recently.
        tv_add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                requestInviteToFriend();
            }
        });

        if (!allow_invite.equals("1")) {
            tv_add_friend.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Example: tid "100", mask id "m1" and type "2" become the params tid=100, maskId=m1 and
     * type=2, passed to phpUrlMobile with "follow" and "invite".
     */
    private String getInviteUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("maskId", bean.getMaskId());
        params.put("type", type);
        return UrlManager.phpUrlMobile("follow", "invite", params);
    }

    private void requestInviteToFriend() {
        IProtNetAble<String> protNetAble = ProtocolEngine.get().getNetProtocol(mContext);
        protNetAble.setReqUrl(getInviteUrl()).setListener(new ZBaseCallImpl<String>() {
            @Override
            public void onRequestPre() {
                super.onRequestPre();
                startLoading(R.string.waitting);
            }

            @Override
            public void onResponseClass(@NonNull String result) {
                super.onResponseClass(result);
                // The bean is updated along with the button, so a later refreshView of the same
                // bean keeps the invited state.
                bean.setInvited("1");
                changeBtnState(bean.getInvited());
                Broadcast.INVITE_FRIEND_SUCCESS.send();
            }

            @Override
            public void onErrorResponse(int ecode, @NonNull String emsg) {
                super.onErrorResponse(ecode, emsg);
                // The server's message is shown as a toast and the button stays in its invite
                // state, so the user can try again.
                ToastEngine.$(emsg);
            }

            @Override
            public void onRequestAfter() {
                super.onRequestAfter();
                // Closes the dialog opened in onRequestPre.
                endLoading();

            }
        }).loadData();
    }
}
