/*
 * Lists the current user's nicknames (masks) so one can be picked to join the circle whose id
 * arrives in the "circleId" extra. initViewData fetches the whole nick list, replaces the local
 * Nick table with it and hands it to the list holder. A tapped row reaches onHolderViewHandle,
 * which stops nicks already joined or awaiting review and otherwise sends a join request that
 * updates cached circle info and reloads the list. The footer button opens the add-nickname
 * screen. On return the list reloads, and a returned photo file with content is uploaded and set
 * as the face, followed by another reload.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.holder.CircleNickListHolder;
import com.huawei.it.xinsheng.app.mine.http.CircleRequest;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.app.mine.setting.AddNickNameActivity;
import com.huawei.it.xinsheng.lib.publics.app.publics.CircleInfoManager;
import com.huawei.it.xinsheng.lib.publics.cirle.bean.CircleInfoBean;
import com.huawei.it.xinsheng.lib.publics.cirle.bean.CirclePopedomsResult;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.bean.TNickListResultObject;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.Parsers;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import z.td.component.constant.Broadcast;
import z.td.component.holder.BoxListViewHolder;
import z.td.component.holder.ZListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.holder.listener.IHolderViewHandler;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.JsonUtil;
import z.td.component.utils.LogUtil;
import z.td.component.utils.ResourceUtil;

/**
 * 圈子马甲列表
 */
public class CircleNickList extends AppBaseActivity implements View.OnClickListener, IHolderViewHandler<Nick> {

    private LinearLayout add_nick;
    private String attachId;
    /**
     * Request code passed to startActivityForResult in onClick and matched again in
     * onActivityResult.
     */
    private final int REQUEST_CODE_ADD_NICK_NAME = 9;
    /**
     * Built from the add screen's result extra; when the file has content it is the image that
     * uploadFace sends.
     */
    private File mCurrentPhotoFile;
    /**
     * Holds the latest server list and stays null until the first list response arrives;
     * refreshView4Data iterates it.
     */
    private List<Nick> nickList;
    private boolean isadd = false;

    private ZListViewHolder<Nick> mListHolder;
    private String circleId;
    /**
     * Replaced with a freshly parsed object on every successful list response.
     */
    private TNickListResultObject m_obj = new TNickListResultObject();

    @Override
    protected int getContentLayoutId() {
        return R.layout.circle_nick_list_layout;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Compared against the comma-separated id lists in isJoinCircle and isReview, and sent
        // with the join request.
        circleId = getIntent().getStringExtra("circleId");

        FrameLayout contain = (FrameLayout) findViewById(R.id.full_container);
        ViewGroup mfoot = (ViewGroup) inflate(R.layout.nick_list_foot);
        add_nick = (LinearLayout) mfoot.findViewById(R.id.add_nick);

        // 封装层
        mListHolder = new ZListViewHolder<Nick>(this) {
            @Override
            protected BaseHolder<Nick> getHolder(int position) {
                // Each row holder gets the circle id and this activity as its handler, so row taps
                // arrive in onHolderViewHandle.
                CircleNickListHolder circleNickListHolder = new CircleNickListHolder(mContext, circleId);
                circleNickListHolder.setHolderViewHandler(CircleNickList.this);
                return circleNickListHolder;
            }
        };

        // The footer, and the add_nick button inside it, is attached to the list in the hidden
        // state.
        mfoot.setVisibility(View.GONE);
        mListHolder.setIsZShow(true);
        ((ListView) ((BoxListViewHolder) mListHolder.getViewHolderIntance()).getRootView()).addFooterView(mfoot);
        // 视图添加
        contain.addView(mListHolder.getRootView());
    }

    @Override
    protected void initViewData() {

        // Six empty strings go out as the request arguments; the reply's "result" array is parsed
        // into the nick list.
        MineRequest.reqMyNickList(this, "", "", "", "", "", "", new ZBaseCallImpl<JSONObject>() {

            public void onResponseClass(@NonNull JSONObject res) {
                m_obj = Parsers.getAllTNickListObj(res.optJSONArray("result"));
                // 先清空表，然后插入最新数据
                DBService.get().deleteAll(Nick.class);
                // Inserting the whole list in one transaction right after deleteAll leaves the
                // table matching the server reply.
                DBService.get().insertInTx(Nick.class, m_obj.getResultList());
                // The list shown on screen is the same list object that was just stored.
                nickList = m_obj.getResultList();

                refreshView4Data();
            }

            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
            }

        });
    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        setTitle(2047148279);
        listenBackBtn(null);
    }

    @Override
    public boolean onHolderViewHandle(String tag, BaseHolder<Nick> holder, Nick result, View contextView) {
        // The joined check runs before the review check. Each match shows its own toast and
        // returns true with no request sent. Only a nick that matches neither check goes on to
        // requestJoinCircle.
        if (isJoinCircle(result.getJoinGroupId())) {// 加入了此圈子
            ToastEngine.$(2047148478);
            return true;
        }
        if (isReview(result.getUnAuditGroupId())) {// 审核
            ToastEngine.$(2047148699);
            return true;
        }
        // 点击事件
        requestJoinCircle(result);

        return true;
    }

    @Override
    protected void initViewListener() {
        add_nick.setOnClickListener(this);
    }

    /**
     * 刷新界面的数据
     */
    private void refreshView4Data() {

        // Each nick gets its index and the list size, so a three-item list gets (0,3), (1,3) and
        // (2,3).
        for (int i = 0; i < nickList.size(); i++) {
            Nick nick = nickList.get(i);
            nick.setPosition7Count(i, nickList.size());
        }

        mListHolder.setData(nickList);
    }

    /**
     * 是否正在加入，没有审核通过
     */
    private boolean isReview(String unAuditGroupId) {
        boolean isReviewThisGroup = false;
        // TextUtils.isEmpty also covers null, so a missing list gives false. Ids must match
        // exactly: with circleId "34", the list "12,34" gives true and "134" gives false.
        if (!TextUtils.isEmpty(unAuditGroupId)) {
            String[] unAuditGroupId_list = unAuditGroupId.split(",");
            for (String gId : unAuditGroupId_list) {
                if (gId.equals(circleId)) {
                    isReviewThisGroup = true;
                    break;
                }
            }
        }
        return isReviewThisGroup;
    }

    /**
     * 是否加入该群
     */
    private boolean isJoinCircle(String joincircle) {
        boolean isReviewThisGroup = false;
        // Uses the same exact, comma-split matching as isReview, but against the list of joined
        // circle ids.
        if (!TextUtils.isEmpty(joincircle)) {
            String[] unAuditGroupId_list = joincircle.split(",");
            for (String gId : unAuditGroupId_list) {
                if (gId.equals(circleId)) {
                    isReviewThisGroup = true;
                    break;
                }
            }
        }
        return isReviewThisGroup;
    }


    /**
     * 请求加入圈子
     */
    private void requestJoinCircle(final Nick clickedResult) {

        // startLoading is matched by endLoading in both the success and the error callback.
        startLoading();
        // The clicked nick's mask id is sent with the circle id and a fixed "0" argument.
        CircleRequest.reqCircleJoin(this, circleId, "0", clickedResult.getMaskId(), new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject res) {
                super.onResponseClass(res);

                // Broadcasts that nicks and circle membership changed, so other listening screens
                // can refresh.
                Broadcast.NOTIFY_NICK.send();
                Broadcast.IN_OUT_CIRCLE.send();

                JSONObject result = res.optJSONObject("result");
                //更新本地公共圈子信息
                CircleInfoBean.CircleInfoWarpperBean info = CircleInfoManager.get().getCircleInfo(circleId);
                // The shared cache is updated only when this circle's info is already held there.
                if (info != null) {
                    CircleInfoBean circleInfoBean = info.getResult();
                    // Sets the attention flag from the reply's "status", using "2" when the key is
                    // absent.
                    circleInfoBean.getInfo().setIsAttention(result.optString("status", "2"));

                    // The "popedoms" string is parsed as a JSON array of CirclePopedomsResult and
                    // replaces the cached permissions.
                    String popedoms = result.optString("popedoms");
                    List<CirclePopedomsResult> popedomsResult =
                            JsonUtil.parseArray(popedoms, CirclePopedomsResult.class);
                    circleInfoBean.setPopedoms(popedomsResult);
                }
                // 刷新界面的数据
                initViewData();
                // initViewData only starts an asynchronous reload, so the loading indicator ends
                // before the new list arrives.
                endLoading();
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                endLoading();
            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        Intent intent;
        // Only the add_nick footer button is handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.add_nick:
                intent = new Intent(this, AddNickNameActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD_NICK_NAME);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. The add screen has already sent space/addMask and returns the
        // "mCurrentPhotoFile" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_NICK_NAME:
                    // The file path comes from the "mCurrentPhotoFile" extra of the returned
                    // intent.
                    mCurrentPhotoFile = new File(data.getStringExtra("mCurrentPhotoFile"));
                    isadd = true;
                    // Reloads the list so the newly added nick appears.
                    initViewData();
                    // 注意这时拍照的文件如果存在需要上传头像
                    if (mCurrentPhotoFile.length() > 0) {
                        uploadFace();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 上传头像
     */
    private void uploadFace() {
        MineRequest.upLoadUserFace(this, mCurrentPhotoFile, new ZBaseCallImpl<String>() {
            @Override
            public void onResponseClass(@NonNull String res) {
                super.onResponseClass(res);
                try {
                    JSONObject jo = new JSONObject(res);
                    // The returned attachId identifies the uploaded image for the face-change
                    // request.
                    attachId = jo.optString("attachId");
                    // Looks up the stored Nick whose mask id equals NickInfo.getMaskId() and takes
                    // the first matching row.
                    Nick clickedResult = (Nick) DBService.get().queryRaw(Nick.class,
                            " where " + NickDao.Properties.MaskId.columnName + " = ? ",
                            new String[]{NickInfo.getMaskId()}).get(0);
                    requestChangeForumFace(clickedResult.getMaskId(), attachId, clickedResult);
                } catch (JSONException e) {
                    LogUtil.$_sys("---Exception---" + e.getMessage());
                }
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                ToastEngine.$(2047149145);
            }
        });
    }

    /**
     * 请求更换所有马甲头像
     */
    private void requestChangeForumFace(String tid, String attachId, final Nick clickedResult) {
        MineRequest.reqChangeForumFace(this, tid, attachId, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject res) {
                super.onResponseClass(res);
                // Copies the reply's "faceurl" onto the nick, writes it back to the local table,
                // then reloads the list.
                clickedResult.setFaceUrl(res.optString("faceurl"));
                DBService.get().updateInTx(Nick.class, clickedResult);// 同时更新本地maskInfo
                initViewData();// 刷新马甲显示界面
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                // Shows the generic change_nickname_failed text when the server sends no message,
                // and the server's message otherwise.
                if (TextUtils.isEmpty(msg)) {
                    ToastEngine.$(ResourceUtil.getString(R.string.change_nickname_failed));
                } else {
                    ToastEngine.$(msg);
                }
            }
        });
    }

    @Override
    protected void normalFinishActivity() {
        super.normalFinishActivity();
    }

    @Override
    protected void performPv() {

    }
}
