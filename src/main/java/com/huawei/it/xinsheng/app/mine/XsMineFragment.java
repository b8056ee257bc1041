package com.huawei.it.xinsheng.app.mine;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.decoding.MyQrCodeActivity;
import com.huawei.it.xinsheng.app.mine.holder.XsMineContentHolder;
import com.huawei.it.xinsheng.app.mine.holder.XsMineContentHolder2;
import com.huawei.it.xinsheng.app.mine.holder.XsMineHeadHolder;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.news.bean.NewMsgBean;
import com.huawei.it.xinsheng.lib.publics.news.bean.NewsNotifyResult;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.base.dialog.simple.SingleDialog;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;
import com.huawei.it.xinsheng.lib.publics.publics.permission.XsPermission;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.StatusBarUtil;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsPage;
import com.huawei.it.xinsheng.lib.publics.request.Requester;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.GalleryHelper;
import com.huawei.it.xinsheng.lib.widget.view.OnScrollScrollView;
import com.huawei.it.xinsheng.stub.AppConfigs;
import com.huawei.it.xinsheng.stub.ProcessMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import z.td.component.constant.Broadcast;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.LogUtil;
import z.td.component.utils.MediaScanner;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.StringUtil;
import z.td.component.utils.UriUtils;

/**
 * 我的
 */
public class XsMineFragment extends AppBaseFragment implements OnScrollScrollView.IScrollViewListener, XsMineHeadHolder.openModifyFaceMenuListener {
    private RelativeLayout rl_contain;
    private View view_line;
    private TextView tv_xsmine_title;
    private OnScrollScrollView sll_xsmine;
    private XsMineContentHolder xsMineContentHolder;
    private XsMineContentHolder2 xsMineContentHolder2;
    private XsMineHeadHolder xsMineHeadHolder;
    private InnerBroadcastReceiver innerBroadcastReceiver;
    private ObjectAnimator alphaAni;
    private ProcessMonitor.OnAppForeground7BackgroundSwitch onAppForeground7BackgroundSwitch = new ProcessMonitor.OnAppForeground7BackgroundSwitch() {
        @Override
        public void onForegroundToBackground(Activity foregroundActivity) {
            stopMsgRotationTraining();
        }

        @Override
        public void onBackgroundToForeground(Activity procedureActivity) {
            startMsgRotationTraining(LONG_0);
        }
    };

    private HandlerExtension newsHandler = new HandlerExtension();
    private File mCurrentPhotoFile;

    private View rootView;

    @Override
    protected boolean isTabFragment() {
        return true;
    }

    @Override
    protected boolean isPaddingLR() {
        return true;
    }

    @Override
    public void onCreate(Bundle view) {
        super.onCreate(view);
        startMsgRotationTraining(LONG_0);
        ProcessMonitor.addOnAppForeground7BackgroundSwitch(onAppForeground7BackgroundSwitch);
    }

    @Override
    protected View initContentView(Bundle view) {
        rootView = inflate(R.layout.fragment_xsmine);
        rl_contain = rootView.findViewById(R.id.rl_contain);
        view_line = rootView.findViewById(R.id.view_line);
        tv_xsmine_title = rootView.findViewById(R.id.tv_xsmine_title);
        sll_xsmine = rootView.findViewById(R.id.sll_xsmine);
        xsMineHeadHolder = new XsMineHeadHolder(mContext);
        xsMineHeadHolder.addSelf2View((ViewGroup) rootView.findViewById(R.id.fl_contain_head));
        addContentList2();
        xsMineContentHolder = new XsMineContentHolder(this);
        xsMineContentHolder.addSelf2View((ViewGroup) rootView.findViewById(R.id.fl_contain_list));
        return rootView;
    }

    @Override
    protected void initViewData() {

    }

    @Override
    protected void initViewListener() {
        sll_xsmine.setScrollViewListener(this);
        xsMineHeadHolder.setOpenModifyFaceMenuListener(this);
        innerBroadcastReceiver = new InnerBroadcastReceiver();
        Broadcast.registerReceiver(innerBroadcastReceiver, Broadcast.NICK_CHANGED, Broadcast.MSG_REFRESH);
    }

    @Override
    protected void initDayOrNight(boolean isDay, boolean isSelf) {
        rl_contain.setBackgroundResource(R.color.bar_day_background);
        tv_xsmine_title.setBackgroundResource(R.color.bar_day_background);
        tv_xsmine_title.setTextColor(ResourceUtil.getColor(R.color.bar_day_name));
        view_line.setBackgroundResource(R.color.base_divide_line_day);
        xsMineContentHolder.performRefresh();
        if (xsMineContentHolder2 != null && xsMineContentHolder2.getRootView().getParent() != null) {
            ((ViewGroup) xsMineContentHolder2.getRootView().getParent()).removeView(xsMineContentHolder2.getRootView());
            addContentList2();
        }
    }

    //加载list2
    private void addContentList2() {
        xsMineContentHolder2 = new XsMineContentHolder2(getActivity());
        xsMineContentHolder2.addSelf2View((ViewGroup) rootView.findViewById(R.id.fl_contain_list2));
        xsMineContentHolder2.performRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && xsMineContentHolder2 != null) {
            xsMineContentHolder2.setUserVisibleHint();
        }
    }

    @Override
    protected boolean initSysStatusBar(boolean isDay) {
        StatusBarUtil.setColor(mContext, ResourceUtil.getColor(R.color.base_theme_bg), isDay);
        return true;
    }

    @Override
    protected boolean isChangeSysStatusBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xsMineContentHolder.onCreate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        xsMineContentHolder.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                xsMineHeadHolder.onResume();
                xsMineContentHolder.onResume();
                startMsgRotationTraining(LONG_0);
            }
        }, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        xsMineHeadHolder.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (innerBroadcastReceiver != null) {
            Broadcast.unregisterReceiver(innerBroadcastReceiver);
            innerBroadcastReceiver = null;
        }
        if (onAppForeground7BackgroundSwitch != null) {
            ProcessMonitor.removeOnAppForeground7BackgroundSwitch(onAppForeground7BackgroundSwitch);
            onAppForeground7BackgroundSwitch = null;
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (sll_xsmine.getScrollY() > ResourceUtil.dip2px(100)) {
            toggleHideShowAnimation(true);
        } else {
            toggleHideShowAnimation(false);
        }
    }

    private boolean mIsShow = false;

    private void toggleHideShowAnimation(boolean isShow) {
        if (mIsShow != isShow) {
            if (alphaAni == null) {
                alphaAni = ObjectAnimator.ofFloat(rootView.findViewById(R.id.ll_contain_inner), "alpha", 0, 1);
            }
            if (alphaAni.isRunning()) {
                return;
            }
            if (mIsShow) {
                StatusBarUtil.setColor(mContext, ResourceUtil.getColor(R.color.base_theme_bg), true);
                alphaAni.setFloatValues(1, 0);
            } else {
                StatusBarUtil.setColor(mContext, ResourceUtil.getColor(R.color.bar_day_background), true);
                alphaAni.setFloatValues(0, 1);
            }
            alphaAni.setDuration(350).start();
            mIsShow = isShow;
        }
    }

    private void requestNewsNotify() {
        String url = UrlManager.phpUrlMobile("Space", "getMessageCount");
        Requester.req(getContext(), url, NewMsgBean.class, new ZBaseCallImpl<NewMsgBean>() {
            @Override
            public void onResponseClass(@NonNull NewMsgBean bean) {
                super.onResponseClass(bean);
                int commentCount = bean.commentCount;
                int systemCount = bean.systemCount;
                int count = bean.count;
                if (count == 0) {
                    newsHandler.changeReqTime(HandlerExtension.MODE_SUB);
                } else {
                    newsHandler.changeReqTime(HandlerExtension.MODE_ADD);
                }
                initViewDataStatus(new ArrayList<NewsNotifyResult>(0), commentCount, systemCount, count);
                newsHandler.lastIntervalTime = System.currentTimeMillis();
                if (bean.lastedPop != null) {
                    bean.lastedPop.show(XsMineFragment.this.getActivity());
                }
            }
        });
    }

    private void initViewDataStatus(@NonNull List<NewsNotifyResult> dynamicNotifyList, int commentCount, int systemCount, int newsMsgCount) {
        if (!UserInfo.isVisitor()) {
            xsMineContentHolder2.refreshNewMessageTip(newsMsgCount);
            xsMineContentHolder.refreshDynamicMessageTip(!dynamicNotifyList.isEmpty() && !AppConfigs.Systeminfo_Switch, "");
            Intent intent = new Intent();
            intent.putExtra("isShow", newsMsgCount > 0);
            intent.putExtra("commentCount", commentCount);
            intent.putExtra("systemCount", systemCount);
            intent.putExtra("newsMsgCount", newsMsgCount);
            Broadcast.NEW_MSG.send(intent);
        }
    }

    private static final int LONG_0 = 0;

    @Override
    public void ModifyFaceMenuListener() {
        new SingleDialog(getContext()).setOptions(new int[]{R.string.personal_data_center_camera, R.string.personal_data_center_gallery}).setOnSelectListener(new SingleDialog.OnSelectListener() {
            @Override
            public void onSelect(int pos, String item) {
                switch (pos) {
                    case 0:
                        XsPermission.takePicture(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                mCurrentPhotoFile = GalleryHelper.openCamera(XsMineFragment.this);
                            }
                        });
                        break;
                    case 1:
                        GalleryHelper.openAlbum(XsMineFragment.this);
                        break;
                }
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GalleryHelper.REQUEST_GALLERY: // 选择相册
                    Uri uriPath = GalleryHelper.getPath(getActivity(), data.getData());
                    mCurrentPhotoFile = GalleryHelper.startPhotoZoom(this, uriPath);
                    break;
                case GalleryHelper.REQUEST_CAMERA: // 启动相机
                    // 拍照
                    if (mCurrentPhotoFile != null) {
                        MediaScanner.scan(mCurrentPhotoFile);
                        mCurrentPhotoFile = GalleryHelper.startPhotoZoom(this, UriUtils.fromFile(mCurrentPhotoFile));
                    }
                    break;
                case GalleryHelper.REQUEST_CROP: // 裁剪完成，上传头像
                    if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
                        MineRequest.upLoadUserFace(mContext, mCurrentPhotoFile, new ZBaseCallImpl<String>() {
                            @Override
                            public void onResponseClass(@NonNull String js) {
                                super.onResponseClass(js);
                                try {
                                    JSONObject jsonObject = new JSONObject(js);
                                    String attachId = jsonObject.optString("attachId");
                                    requestChangeForumFace(attachId);
                                } catch (JSONException e) {
                                    LogUtil.$_sys("---Exception---" + e.getMessage());
                                }
                            }

                            @Override
                            public void onErrorResponse(int code, @NonNull String msg) {
                                super.onErrorResponse(code, msg);
                                doChangeFaceError(msg);
                            }
                        });
                    }
                    break;
                case 404: //更换头像失败
                    doChangeFaceError("");
                    break;
                case ActivitySkipUtils.REQUEST_QR_CODE: // 二维码扫描结果
                    if (data != null && mContext != null) {
                        String result = data.getExtras().getString("result");
                        if (result.startsWith("openxinsheng://myQRCodeMarkId=")) {//扫描我的二维码
                            String idCode = result.substring("openxinsheng://myQRCodeMarkId=".length());
                            if (TextUtils.isEmpty(idCode)) ToastEngine.$(ResourceUtil.getString(R.string.qr_code_error));
                            else {
                                if (UserInfo.isVisitor()) {
                                    ActivitySkipUtils.customerLoginSkipVisitor(mContext);
                                } else {
                                    ActivitySkipUtils.friendSpaceSkip(mContext, idCode);
                                }
                            }
                        } else if (result.startsWith(MyQrCodeActivity.QR_PROTOCOL)) {
                            String idCode = result.substring(MyQrCodeActivity.QR_PROTOCOL.length());
                            if (TextUtils.isEmpty(idCode)) ToastEngine.$(ResourceUtil.getString(R.string.qr_code_error));
                            else {
                                if (UserInfo.isVisitor()) {
                                    ActivitySkipUtils.customerLoginSkipVisitor(mContext);
                                } else {
                                    ActivitySkipUtils.friendSpaceSkip(mContext, idCode);
                                }
                            }
                        } else if (StringUtil.isHomePage(result)) {
                            XsPage.Companion.skip(mContext, result);
                        } else {
                            ToastEngine.$(ResourceUtil.getString(R.string.news_scanning_result) + result);
                        }
                    }
                    break;
            }
        }
    }

    private void requestChangeForumFace(String attachId) {
        MineRequest.reqChangeForumFace(getActivity(), NickInfo.getMaskId(), attachId, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject json) {
                super.onResponseClass(json);
                List<Nick> rawQuery = DBService.get().queryRaw(Nick.class, " where " + NickDao.Properties.MaskId.columnName + " = ? ", new String[]{NickInfo.getMaskId()});
                for (Nick nick : rawQuery) {
                    nick.setFaceUrl(json.optString("faceurl"));
                }
                DBService.get().updateInTx(Nick.class, rawQuery);
                xsMineHeadHolder.getRootView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xsMineHeadHolder.onResume();
                    }
                }, 1000);
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                doChangeFaceError(msg);
            }
        });
    }

    private void doChangeFaceError(String msg) {
        ToastEngine.$(TextUtils.isEmpty(msg) ? ResourceUtil.getString(R.string.change_nickname_failed) : msg);
    }

    private class InnerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Broadcast ac = Broadcast.parse(intent.getAction());
            if (ac != null) {
                switch (ac) {
                    case NICK_CHANGED:
                        xsMineHeadHolder.onResume();
                        break;
                    case MSG_REFRESH:
                        requestNewsNotify();
                        break;
                }
            }
        }

    }

    private void startMsgRotationTraining(long delay) {
        stopMsgRotationTraining();
        if (!UserInfo.isVisitor()) {

            newsHandler.sendEmptyMessageDelayed(MSG_WHAT_NEWS_POLL, delay);
        }
    }

    private void stopMsgRotationTraining() {
        if (!UserInfo.isVisitor()) {
            newsHandler.removeMessages(MSG_WHAT_NEWS_POLL);
            newsHandler.removeCallbacksAndMessages(null);
        }
    }

    //消息轮询的消息类型
    private static final int MSG_WHAT_NEWS_POLL = 0;

    @SuppressLint("HandlerLeak")
    private final class HandlerExtension extends Handler {
        //请求消息时间,增加或减少
        private int reqIntervalTime = 20*1000;
        private long lastIntervalTime = 0;
        //请求消息时间,增加或减少时间间隔
        private static final int REQ_CHANGE_TIME = 3*1000;
        private static final int REQ_INTERVAL_TIME_MIN = 15*1000;
        private static final int REQ_INTERVAL_TIME_MAX = 35*1000;
        static final int MODE_ADD = 0;
        static final int MODE_SUB = 1;

        /**
         * Adaptive App's network request frequency
         *
         * @param mode add/sub, see {@link #MODE_ADD}/{@link #MODE_SUB}}
         */
        void changeReqTime(int mode) {
            if (mode == MODE_ADD) {
                reqIntervalTime += REQ_CHANGE_TIME;
            } else {
                reqIntervalTime -= REQ_CHANGE_TIME;
            }
            reqIntervalTime = Math.max(REQ_INTERVAL_TIME_MIN, reqIntervalTime);
            reqIntervalTime = Math.min(REQ_INTERVAL_TIME_MAX, reqIntervalTime);
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            if (XsMineFragment.this.isAdded()) {
                if (System.currentTimeMillis() - lastIntervalTime > reqIntervalTime) {
                    requestNewsNotify();
                }
                startMsgRotationTraining(reqIntervalTime);
            }
        }
    }
}
