/*
 * Row holder for friend search results with a follow toggle. refreshView binds the avatar, mask
 * name and last signature, copies the follow flag into status, and styles the button. A tap on the
 * button shows a progress dialog and sends a follow or unfollow request, chosen by status. On
 * success, status flips in both the field and the bean and the button is restyled. On failure, a
 * toast is shown and status stays as it was.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.FriendSearchBean;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.app.mine.protocol.saitest.NewsFriendFollowProtocolHelper;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlController;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.widget.cardview.SelectableTextView;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.DialogUtil;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.UploadProgressDialog;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;

import org.json.JSONObject;

import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.ResourceUtil;

/***
 *
 * 好友搜索列表holder
 *
 */
public class NewsFriendSerachItemHolder extends BaseHolder<FriendSearchBean.FriendSearchResult> implements View.OnClickListener {

    /**
     * Bean bound in refreshView; the click callback and setFollowStatus use it.
     */
    private FriendSearchBean.FriendSearchResult data;
    /**
     * 头像
     */
    private RoundView icon;
    /**
     * 昵称
     */
    private TextView title;
    /**
     * 最近签名
     */
    private SelectableTextView detailed;
    /**
     * 关注状态
     */
    private TextView follow;
    private View ll_follow;
    /**
     * 关注状态
     */
    private String status;

    /**
     * Created once per holder when its fields initialize and reused for every tap; both callbacks
     * close it.
     */
    private UploadProgressDialog upd = DialogUtil.createProgressDialog(mContext, DialogUtil.TYPE_CANCELABLE);

    public NewsFriendSerachItemHolder(Context context) {
        super(context);
    }

    @Override
    protected void refreshView() {
        data = getData();
        ImageEngine.get().displayImage(mContext, icon, data.getFaceurl());
        title.setText(data.getMaskName());
        detailed.setTextAtFaceUrl(data.getLastSign().getContent());
        status = data.getIsFollow();
        setFollowStatus();
    }

    @Override
    protected View initView() {
        // The day or night layout is chosen once at inflation, so a holder keeps it if the mode
        // changes later.
        View view = View.inflate(mContext, ModeInfo.isDay() ? R.layout.my_news_main_list_item2 : R.layout.my_news_main_list_item2_night, null);
        icon = (RoundView) view.findViewById(R.id.iv_news_list_view_item_image);
        title = (TextView) view.findViewById(R.id.tv_news_list_view_item_title);
        detailed = (SelectableTextView) view.findViewById(R.id.tv_news_list_view_item_detailed);
        follow = (TextView) view.findViewById(R.id.bt_news_list_view_item_follow);
        ll_follow = view.findViewById(R.id.ll_news_list_view_item_follow);
        return view;
    }

    @Override
    protected void initListener() {
        super.initListener();
        follow.setOnClickListener(this);
    }

    /**
     * 获取关注、取消关注接口url
     */
    private String getFollow(String type, String maskId) {
        // Builds the follow endpoint URL with the type and maskId parameters through
        // UrlController.
        String DOFOLLOW = UrlController.getPHPUrlByFormat("mobile", "follow",
                "dofollow", new String[]{
                        "type", type,
                        "maskId", maskId});
        return DOFOLLOW;
    }

    @Override
    public void onClick(View view) {
        upd.show();
        // A followed row sends UNFOLLOW and any other row sends DOFOLLOW, so a row showing
        // STATUS_FOLLOW becomes an unfollow request.
        MineRequest.reqDoFollow(mContext, getFollow(FriendSearchBean.STATUS_FOLLOW.equals(status) ? NewsFriendFollowProtocolHelper.UNFOLLOW : NewsFriendFollowProtocolHelper.DOFOLLOW, data.getMaskId()), new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject result) {
                super.onResponseClass(result);
                // The toast is chosen from status before the flip, so its text matches the action
                // that succeeded.
                ToastEngine.$(ResourceUtil.getString(FriendSearchBean.STATUS_FOLLOW.equals(status) ? 2047148622 : 2047148618));
                /** 修改关注状态 */
                status = FriendSearchBean.STATUS_FOLLOW.equals(status) ? FriendSearchBean.STATUS_NO_FOLLOW : FriendSearchBean.STATUS_FOLLOW;
                data.setIsFollow(status);
                setFollowStatus();
                DialogUtil.closeDialogSafe(mContext, upd);
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                // status is left unchanged on error, so the button keeps its old state.
                ToastEngine.$(ResourceUtil.getString(FriendSearchBean.STATUS_FOLLOW.equals(status) ? 2047148621 : 2047148617));
                DialogUtil.closeDialogSafe(mContext, upd);
            }
        });
    }

    /**
     * 设置关注状态
     */
    private void setFollowStatus() {
        // Visibility is reset first because holders are reused. The signed-in user's own row uses
        // INVISIBLE, which keeps the button's space in the layout.
        ll_follow.setVisibility(View.VISIBLE);
        if (UserInfo.getUserId() == data.getUid()) { //自己不显示
            ll_follow.setVisibility(View.INVISIBLE);
        } else if (FriendSearchBean.STATUS_FOLLOW.equals(status)) {
            follow.setBackgroundResource(R.drawable.friend_unfollow);
        } else {
            follow.setBackgroundResource(R.drawable.friend_follow);
        }
    }

}
