/*
 * Shows one service account passed in through the "serviceInfos" intent extra, and lets the user
 * follow or unfollow it over the network, switch its message notification on or off, clear its
 * stored messages after a confirmation dialog, or open its history and message screens. The
 * subscription flag is held in state as "1" for subscribed, and setFollowStatus turns it into
 * which rows and buttons are visible. initContentView must bind the views before initViewData
 * fills them and initViewListener attaches handlers, and onDisModeChange repeats that sequence
 * after reloading the layout. On back, the node id and current state are returned to the caller
 * joined by SPLITLETTER.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.protocol.NewsServiceFollowProtocolHelper;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceNumBean;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceStatus_DBBean;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.ServiceMsgEngineAble;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.ServiceStatusEngineAble;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.impl.ServiceMsgEngineImpl;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.impl.ServiceStatusEngineImpl;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.DialogUtil;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.SureDialog;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.UploadProgressDialog;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;
import com.huawei.it.xinsheng.lib.widget.interfaces.OnChangedListener;
import com.huawei.it.xinsheng.lib.widget.switchbutton.SlipButton;

import java.util.ArrayList;

import org.json.JSONObject;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.ResourceUtil;

/**
 * 服务详情界面
 */
public class ServiceDetailActivity extends AppBaseActivity implements
        View.OnClickListener {
    /**
     * Set only by initViewData from the intent. The click handlers, the switch listener and
     * onBackPressed dereference it without a null check.
     */
    private ServiceNumBean.ServiceNumResult result; // 传过来的结果信息
    private RoundView icon;// 头像
    private TextView name;// 服务名
    private TextView describe;// 服务描述
    private View watchspace; // 消息空间
    private View watchhistory; // 历史消息
    private View msgnotify; // 消息提醒
    private SlipButton sbt_msgnotify;
    private View hidden;
    private View cleanallmsg; // 清理所有消息
    private Button follow; // 关注/查看按钮
    private Button unfollow; // 取消关注按钮
    /**
     * "1" means subscribed, and any other value, including null, is treated as not subscribed. It
     * flips after each successful follow request and is sent back in onBackPressed.
     */
    private String state; // 当前是否公众号订阅
    private UploadProgressDialog upd;
    private ServiceStatusEngineAble statusEngine;
    /**
     * When non-empty, the follow button on a subscribed service closes this screen instead of
     * opening ServiceMsgActivity.
     */
    private String fromflag; // 是否从消息界面跳转过来
    /**
     * Separator placed between node id and state in the back result. For example, node "42" with
     * state "1" gives "42_____1".
     */
    public static final String SPLITLETTER = "_____";

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        openActivityBackAction(null);
    }

    /**
     * Day mode picks the day layout, and every other case falls through to the night layout.
     */
    protected int getContentLayoutId() {
        if (ModeInfo.isDay()) {
            return R.layout.my_news_addservice_servicedetail;
        }
        return R.layout.my_news_addservice_servicedetail_night;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Not cancelable, so the user cannot dismiss it while a follow request runs. Both callback
        // paths in requestFollow close it.
        upd = DialogUtil.createProgressDialog(this, DialogUtil.TYPE_NOT_CANCELABLE);
        icon = (RoundView) findViewById(R.id.riv_news_icon);
        name = (TextView) findViewById(R.id.tv_news_name);
        describe = (TextView) findViewById(R.id.tv_news_describe);
        watchspace = findViewById(R.id.ll_news_watchspace);
        watchhistory = findViewById(R.id.ll_news_watchhistory);
        hidden = findViewById(R.id.ll_news_servicedetail_hidden);
        msgnotify = findViewById(R.id.ll_news_msgnotify);
        sbt_msgnotify = (SlipButton) findViewById(R.id.sbt_msgnotify);
        cleanallmsg = findViewById(R.id.ll_news_cleanallmsg);
        follow = (Button) findViewById(R.id.bt_news_follow);
        unfollow = (Button) findViewById(R.id.bt_news_unfollow);
    }

    @Override
    public void onDisModeChange(boolean isDay) {
        // The reloaded layout creates new view objects, so every field is rebound, refilled and
        // given new listeners in the same order as at first creation. The old listeners stay on
        // the discarded views.
        reloadContentView();
        initContentView(null);
        initActionBar();
        initViewData();
        initViewListener();
        initDayOrNight(getDayOrNight());
    }

    @Override
    protected void initViewData() {
        Intent intent = getIntent();
        // The assignment sits inside the condition, so result is set here. A missing intent or
        // extra shows a toast and finishes the screen without filling any views.
        if (intent != null
                && ((result = (ServiceNumBean.ServiceNumResult) intent
                .getSerializableExtra("serviceInfos")) != null)) {
            statusEngine = new ServiceStatusEngineImpl(ServiceDetailActivity.this);
            // The switch starts from the notification flag the status engine has stored for this
            // node id.
            sbt_msgnotify.setChangeState(statusEngine
                    .getServiceMsgNotify(result.nodeID));
            setActivityTitle(result.nodeName);
            name.setText(result.nodeName);
            ImageEngine.get().displayImage(this, icon, result.nodeIcon);
            // A null or empty description is replaced by a fixed "no introduction" string.
            String des = TextUtils.isEmpty(result.description) ? getString(R.string.news_no_brief_introduction) : result.description;
            describe.setText(des);
            state = result.isSubscribe;
            fromflag = intent.getStringExtra("fromflag");
            setFollowStatus();
        } else {
            ToastEngine.$(getString(2047148615));
            finish();
        }
    }

    /**
     * 根据当前状态，设置按钮显示与否
     */
    private void setFollowStatus() {
        // Only "1" shows the hidden section, history row, unfollow button and switch. The follow
        // button reads "look" then, and it shows a different label otherwise.
        if ("1".equals(state)) {
            hidden.setVisibility(View.VISIBLE);
            follow.setText(R.string.news_look);
            watchhistory.setVisibility(View.VISIBLE);
            unfollow.setVisibility(View.VISIBLE);
            sbt_msgnotify.setVisibility(View.VISIBLE);
        } else {
            hidden.setVisibility(View.GONE);
            follow.setText(2047148626);
            watchhistory.setVisibility(View.GONE);
            unfollow.setVisibility(View.GONE);
            sbt_msgnotify.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViewListener() {
        watchspace.setOnClickListener(this);
        watchhistory.setOnClickListener(this);
        msgnotify.setOnClickListener(this);
        cleanallmsg.setOnClickListener(this);
        follow.setOnClickListener(this);
        unfollow.setOnClickListener(this);
        // Each switch change is written through the status engine as "1" or "0", keyed by node id
        // and the current mask id.
        sbt_msgnotify.setOnChangedListener(new OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                ServiceStatus_DBBean newBean = new ServiceStatus_DBBean();
                newBean.items_node = result.nodeID;
                newBean.maskId = NickInfo.getMaskId();
                newBean.msgnotifyFlag = CheckState ? "1" : "0";
                statusEngine.updateServiceInfoByNodeId(newBean);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // A single-entry list of "nodeID_____state", so the caller can update this service's
        // subscription flag.
        String info = result.nodeID + SPLITLETTER + state;
        ArrayList<String> infos = new ArrayList<String>();
        infos.add(info);
        data.putStringArrayListExtra("infos", infos);
        // The result is always RESULT_OK, even when nothing changed, so the caller should compare
        // the state itself.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_news_watchspace) {
            // 点击了我的关注之消息搜索空间，不做处理
        } else if (id == R.id.ll_news_watchhistory) {
            // 点击了我的关注之历史消息
            Intent intent_msg_his = new Intent(ServiceDetailActivity.this,
                    ServiceHistoryMsgActivity.class);
            intent_msg_his.putExtra("serviceInfos", result);
            startActivity(intent_msg_his);
        } else if (id == R.id.ll_news_msgnotify) {
            // 点击了我的关注之消息提醒 设置箭头状态
            sbt_msgnotify.setChangeState(!sbt_msgnotify.getChangeState());
            // The event value is the negation of the switch's new position, written as "true" or
            // "false". For example, flipping off to on sends "false".
            HwaManager.get().performEvent(
                    2047475933,
                    2047149370,
                    !sbt_msgnotify.getChangeState() + "");
        } else if (id == R.id.ll_news_cleanallmsg) {
            // 点击了我的关注之清理所有消息
            String nodeID = result.nodeID;
            // The messages are deleted only from the dialog's confirm branch, never directly on
            // click.
            showClearDiaglog();
        } else if (id == R.id.bt_news_follow) {
            // 点击了关注按钮获取查看按钮
            if ("1".equals(state)) { // 已关注
                // Calling finish() here skips onBackPressed, so no "infos" result is set on this
                // path.
                if (TextUtils.isEmpty(fromflag)) { // 不是从消息界面跳转过来
                    Intent intent_msg_now = new Intent(this,
                            ServiceMsgActivity.class);
                    intent_msg_now.putExtra("serviceInfos", result);
                    startActivity(intent_msg_now);
                } else {
                    finish();
                }
            } else {
                // Not subscribed, so this is a follow request (isRemove false). The unfollow
                // button sends the same request with true.
                requestFollow(false);
            }
        } else if (id == R.id.bt_news_unfollow) {
            // 点击了取消关注
            requestFollow(true);
        }
    }

    /**
     * 提示用户清空消息记录
     */
    private void showClearDiaglog() {
        new SureDialog.Builder(this)
                .setMessage(ResourceUtil.getString(R.string.news_is_clear_message))
                .setButton1(ResourceUtil.getString(2047148104))
                .setButton2(ResourceUtil.getString(2047148106))
                .setButtonClickListener(getButtonListener()).build();
    }

    /**
     * 清空按钮监听
     */
    private DialogInterface.OnClickListener getButtonListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // The negative button clears the messages, shows a success toast and records
                    // an event with the node id. The positive button only dismisses the dialog.
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        clearAllMessage();
                        ToastEngine.$(getString(R.string.news_clear_message_success));
                        HwaManager.get().performEvent(
                                2047475933,
                                2047149369,
                                result.nodeID);
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Deletes every message the message engine holds for this node id. The subscription state is
     * not affected.
     */
    private void clearAllMessage() {
        String id = result.nodeID;
        ServiceMsgEngineAble engine = new ServiceMsgEngineImpl(this);
        engine.delMsg(id);
    }


    /**
     * 服务号关注request
     *
     * @param isRemove 是否是取消关注
     */
    private void requestFollow(final boolean isRemove) {
        // Shown before the request starts and closed in whichever callback runs.
        upd.show();
        NewsServiceFollowProtocolHelper.request(this, isRemove, result.nodeID,
                new ZBaseCallImpl<JSONObject>() {
                    @Override
                    public void onResponseClass(@NonNull JSONObject response) {
                        super.onResponseClass(response);
                        String status = response.optString("status");
                        if ("success".equals(status)) {
                            // The state is toggled rather than set from isRemove. For example, "1"
                            // becomes "0" after a successful unfollow. Copying it into result
                            // keeps the bean passed to other screens and the back result
                            // consistent.
                            state = "1".equals(state) ? "0" : "1";
                            result.isSubscribe = state;
                            // Unsubscribing also deletes the stored messages for this node, just
                            // as the clear dialog does.
                            if (state.equals("0")) {
                                HwaManager.get().performEvent(2047475933,
                                        2047149477, "0");
                                ServiceMsgEngineAble engine = new ServiceMsgEngineImpl(
                                        ServiceDetailActivity.this);
                                engine.delMsg(result.nodeID);
                            } else {
                                HwaManager.get().performEvent(2047475933,
                                        2047149477, "1");
                            }
                            // The visibility is refreshed after the toggle so the buttons match
                            // the new state.
                            setFollowStatus();
                            // The toast text is chosen by the new state, with one string for
                            // subscribed and another for unsubscribed.
                            ToastEngine.$(ResourceUtil.getString(state.equals("1") ?
                                    2047148618 : 2047148622));
                        } else if ("fail".equals(status)) {
                            // On "fail", the message shown comes from statusDesCn inside the
                            // nested result object.
                            JSONObject resultOb = response
                                    .optJSONObject("result");
                            ToastEngine.$(resultOb.optString("statusDesCn"));
                        } else {
                            // Any other status shows the raw JSON response as the toast text.
                            ToastEngine.$(response.toString());
                        }
                        // Runs after each of the three status branches, so the dialog closes on
                        // every parsed response.
                        DialogUtil.closeDialogSafe(ServiceDetailActivity.this, upd);
                    }

                    @Override
                    public void onErrorResponse(int errorCode,
                                                @NonNull String errorMessage) {
                        super.onErrorResponse(errorCode, errorMessage);
                        // On a transport error only the dialog closes. The state and visible
                        // buttons stay as they were.
                        DialogUtil.closeDialogSafe(ServiceDetailActivity.this, upd);
                    }
                });
    }

    @Override
    protected void changeHwaData() {
        super.changeHwaData();
        // Reports a page view under the same id that this screen's other tracking events use.
        HwaManager.get().performPv(2047475933);
    }

}
