/*
 * Shows the "mine" web page and acts as its native side, doing three jobs. It polls the
 * new-message count on a self-adjusting timer and pushes each reply into the page as a JS event
 * and into the bottom bar as a broadcast. It turns page item clicks (opType 35) into native
 * screens or dialogs. It handles activity results for nick selection, QR scanning, and the
 * camera/album → crop → upload → face update chain, with mCurrentPhotoFile carrying the image
 * between those steps. Polling starts in onViewCreated and is stopped in onDestroy.
 */
package com.huawei.it.xinsheng.app.mine;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.huawei.it.xinsheng.app.mine.activity.MyCircleActivity;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.app.mine.setting.FeedBackNewActivity;
import com.huawei.it.xinsheng.app.mine.setting.NickListActivity;
import com.huawei.it.xinsheng.lib.publics.news.bean.NewMsgBean;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.base.dialog.simple.SingleDialog;
import com.huawei.it.xinsheng.lib.publics.publics.config.DiskLogUtils;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlSet;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.history.HistoryType;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;
import com.huawei.it.xinsheng.lib.publics.publics.permission.XsPermission;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.StatusBarUtil;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsPage;
import com.huawei.it.xinsheng.lib.publics.request.Requester;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.GalleryHelper;
import com.huawei.it.xinsheng.lib.publics.widget.web.CallData;
import com.huawei.it.xinsheng.lib.publics.widget.web.ShowWebFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import z.td.component.constant.Broadcast;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.IBaseCall;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.protocol.publics.widget.MediaType;
import z.td.component.protocol.publics.widget.MultipartBody;
import z.td.component.protocol.publics.widget.RequestBody;
import z.td.component.utils.JsonUtil;
import z.td.component.utils.LogUtil;
import z.td.component.utils.MediaScanner;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.StringUtil;
import z.td.component.utils.UriUtils;

/**
 * Title: H5MineFragment
 * <p/>
 * Description: H5 我的
 */
public class H5MineFragment extends ShowWebFragment {
    private static final String PROTOCOL = "openxinsheng";
    private static final String QR_PROTOCOL_OLD = PROTOCOL + "://myQRCodeMarkId=";
    /**
     * Same prefix carried as the protocol query parameter of the download URL; checked second, and
     * the mark id is again whatever follows the full prefix.
     */
    private static final String QR_PROTOCOL = UrlSet.HTTP_XINSHENG_DOWNLOAD_URL + "?protocol=" + QR_PROTOCOL_OLD;

    /**
     * Image shared by the picture steps: set by openCamera, replaced by the file startPhotoZoom
     * returns, and read by handlePictureCropped to upload the cropped result.
     */
    private File mCurrentPhotoFile;

    /**
     * The handler keeps only a weak reference to this fragment, so a queued message does not keep
     * a destroyed fragment alive.
     */
    private NewMessageHandler mHandler = new NewMessageHandler(this);

    /**
     * Drives polling: each message may request the count and then always reschedules itself, so
     * one message chain keeps running until it is removed or the fragment is gone.
     */
    private static final class NewMessageHandler extends Handler {
        /**
         * The interval moves in 3000 ms steps and is clamped to 15000–35000 ms.
         */
        private static final int REQ_CHANGE_TIME = 3000; // 变更的时间间隔
        private static final int REQ_INTERVAL_TIME_MIN = 15000;
        private static final int REQ_INTERVAL_TIME_MAX = 35000;
        private static final int MODE_ADD = 0;
        private static final int MODE_SUB = 1;
        private WeakReference<H5MineFragment> host;
        /**
         * Starting interval, changed only through changeReqTime.
         */
        private int reqIntervalTime = 20000; // 请求间隔
        /**
         * Time of the last successful count reply; it starts at 0, so the first tick always
         * requests.
         */
        private long lastIntervalTime = 0; // 最后一次请求时间

        private NewMessageHandler(H5MineFragment fragment) {
            this.host = new WeakReference<H5MineFragment>(fragment);
        }

        /**
         * Example from 20000: a reply with count 0 subtracts → 17000, another → 14000 clamped to
         * 15000; non-zero replies add up to 35000.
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

        @Override
        public void handleMessage(Message msg) {
            // A cleared reference or a detached fragment skips both the request and the
            // reschedule, which ends the chain.
            H5MineFragment frag = host.get();
            if (frag != null && frag.isAdded()) {
                // lastIntervalTime is set only on a successful reply, so after a failure the gap
                // keeps growing and the next tick requests again.
                if (System.currentTimeMillis() - lastIntervalTime > reqIntervalTime) {
                    frag.requestMessageCount();
                }
                // Rescheduled before the reply arrives, so an interval change from that reply
                // takes effect on the tick after.
                frag.startMsgRotationTraining(reqIntervalTime);
            }
        }
    }

    /**
     * Clears any queued message first so only one chain exists; visitors are never polled.
     */
    private void startMsgRotationTraining(long delayedMillis) {
        stopMsgRotationTraining();
        if (!UserInfo.isVisitor()) {
            mHandler.sendEmptyMessageDelayed(0, delayedMillis);
        }
    }

    private void stopMsgRotationTraining() {
        if (!UserInfo.isVisitor()) {
            // removeCallbacksAndMessages(null) removes every queued item, including what(0).
            mHandler.removeMessages(0);
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Tints the system status bar with the primary color and returns true.
     */
    protected boolean initSysStatusBar(boolean isFirst) {
        int color = ResourceUtil.getColor(R.color.colorPrimary);
        StatusBarUtil.setColor(mContext, color, isFirst);
        return true;
    }

    protected boolean isChangeSysStatusBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Delay 0 makes the first tick run right away; with lastIntervalTime still 0 it requests
        // at once.
        startMsgRotationTraining(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the chain so no tick fires for a destroyed fragment.
        stopMsgRotationTraining();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are dispatched; 1004 is the request code used when opening
        // NickListActivity in handleItemClick.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1004) {               //选择马甲
                handleNickSelected(data);
            } else if (requestCode == ActivitySkipUtils.REQUEST_QR_CODE) {         // 二维码扫描返回
                handleQrCodeScanFinished(data);
            } else if (requestCode == GalleryHelper.REQUEST_CAMERA) {           //拍照
                // The camera result carries no data here; the file chosen before launching the
                // camera is used instead.
                handleTakePictureFinished();
            } else if (requestCode == GalleryHelper.REQUEST_GALLERY) {                //相册
                handleSelectedPictureFromAlbum(data);
            } else if (requestCode == GalleryHelper.REQUEST_CROP) {        //裁剪照片
                handlePictureCropped();
            }
        }
    }

    @Override
    protected void doSomeByOpType(CallData callData, int opType) {
        // Other op types are left to the base class; 35 is the page's item click.
        super.doSomeByOpType(callData, opType);
        if (35 == opType) {
            handleItemClick(callData);
        }
    }

    private void handleNickSelected(Intent data) {
        // The chosen Nick comes back under the "TNickListResult" extra and its mask id is sent to
        // the server.
        Nick nick = (Nick) data.getSerializableExtra("TNickListResult");
        requestChangeMask(nick.getMaskId());
    }

    private void handleQrCodeScanFinished(Intent data) {
        if (mContext != null) {
            String result = data.getExtras().getString("result");
            // The bare-scheme prefix is tested first; an empty remainder after either prefix shows
            // the error_qr_code toast, and visitors are sent to login instead of the friend space.
            if (result.startsWith(QR_PROTOCOL_OLD)) {
                String markId = result.substring(QR_PROTOCOL_OLD.length());
                if (TextUtils.isEmpty(markId)) {
                    ToastEngine.$(ResourceUtil.getString(R.string.error_qr_code));
                } else {
                    // 是否是游客
                    if (UserInfo.isVisitor()) {
                        ActivitySkipUtils.customerLoginSkipVisitor(mContext);
                    } else {
                        ActivitySkipUtils.friendSpaceSkip(mContext, markId);
                    }
                }
            } else if (result.startsWith(QR_PROTOCOL)) {
                String markId = result.substring(QR_PROTOCOL.length());
                if (TextUtils.isEmpty(markId)) {
                    ToastEngine.$(ResourceUtil.getString(R.string.error_qr_code));
                } else {
                    if (UserInfo.isVisitor()) {
                        ActivitySkipUtils.customerLoginSkipVisitor(mContext);
                    } else {
                        ActivitySkipUtils.friendSpaceSkip(mContext, markId);
                    }
                }
            } else if (StringUtil.isHomePage(result)) {
                XsPage.Companion.skip(mContext, result);
            } else {
                ToastEngine.$(ResourceUtil.getString(R.string.scan_result) + result);
            }
        }
    }

    private void handleTakePictureFinished() {
        if (mCurrentPhotoFile != null) {
            MediaScanner.scan(mCurrentPhotoFile);
            // The crop output file replaces the camera file, so the crop result step uploads the
            // cropped image.
            mCurrentPhotoFile = GalleryHelper.startPhotoZoom(this, UriUtils.fromFile(mCurrentPhotoFile));
        }
    }

    private void handleSelectedPictureFromAlbum(Intent data) {
        // Resolves the album Uri through GalleryHelper.getPath and sends it to cropping, keeping
        // the crop output file.
        Uri mImageCaptureUri = GalleryHelper.getPath(getActivity(), data.getData());
        mCurrentPhotoFile = GalleryHelper.startPhotoZoom(this, mImageCaptureUri);
    }

    private void handlePictureCropped() {
        // Two-step flow: upload the file, read attachId from the JSON reply, then ask the server
        // to set it as the face.
        if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
            uploadUserFace(mContext, mCurrentPhotoFile, new ZBaseCallImpl<String>() {
                @Override
                public void onResponseClass(String tmp) {
                    super.onResponseClass(tmp);
                    try {
                        JSONObject obj = new JSONObject(tmp);
                        String attachId = obj.optString("attachId");
                        requestChangeUserFace(attachId);
                    } catch (JSONException e) {
                        // A malformed reply is only logged; the user gets no toast in this case.
                        LogUtil.$_sys("---Exception---" + e.getMessage());
                    }
                }

                @Override
                public void onErrorResponse(int code, String msg) {
                    super.onErrorResponse(code, msg);
                    doChangeFaceError(msg);
                }
            });
        }
    }

    private void requestMessageCount() {
        // Only the success callback is overridden; failures leave lastIntervalTime unchanged, so
        // the next tick retries.
        String url = UrlManager.phpUrlMobile("Space", "getMessageCount");
        Requester.req(getContext(), url, NewMsgBean.class, new ZBaseCallImpl<NewMsgBean>() {
            @Override
            public void onResponseClass(NewMsgBean response) {
                super.onResponseClass(response);
                int commentCount = response.commentCount;
                int systemCount = response.systemCount;
                int newMsgCount = response.count;

                // No new messages shortens the interval (faster polling); any new messages
                // lengthen it.
                if (newMsgCount == 0) {
                    mHandler.changeReqTime(NewMessageHandler.MODE_SUB);
                } else {
                    mHandler.changeReqTime(NewMessageHandler.MODE_ADD);
                }
                mHandler.lastIntervalTime = System.currentTimeMillis();
                // The whole reply is serialized to JSON for the page; the three counts also go to
                // the bottom bar.
                notifyH5UpdateMessageCount(JsonUtil.toJSONString(response));
                notifyBottomBarShowMsgTip(commentCount, systemCount, newMsgCount);
                // An optional popup from the reply is shown on the host activity.
                if (response.lastedPop != null) {
                    response.lastedPop.show(getActivity());
                }
            }
        });
    }

    private void notifyH5UpdateMessageCount(String tmp) {
        // The JSON is placed inside a single-quoted JS string and emitted as 'newMessage' on
        // app.$root, only when app and app.$root exist.
        String cmd = String.format("(function(){ if(app&&app.$root){ app.$root.$emit('newMessage', '%s') }})();", tmp);
        execJs(cmd);
    }

    private void notifyBottomBarShowMsgTip(int commentCount, int systemCount, int newsMsgCount) {
        // 红点展示
        Intent intent = new Intent();
        // isShow is true only when the total count is above zero; the separate counts are sent as
        // well.
        intent.putExtra("isShow", newsMsgCount > 0);
        intent.putExtra("commentCount", commentCount);
        intent.putExtra("systemCount", systemCount);
        intent.putExtra("newsMsgCount", newsMsgCount);
        Broadcast.NEW_MSG.send(intent);
    }

    private void notifyH5UpdateFace() {
        // Tells the page to reload the face through the 'xsApp2js' event.
        sendMessageToH5("{\"type\": \"updateFace\"}");
    }

    private void notifyH5NickChanged() {
        sendMessageToH5("{\"type\": \"updateNickName\"}");
    }

    private void sendMessageToH5(String msg) {
        // Shared JS wrapper: emits 'xsApp2js' with msg as a single-quoted string, guarded by the
        // app and app.$root check.
        execJs(String.format("(function(){ if(app&&app.$root){ app.$root.$emit('xsApp2js', '%s') }})();", msg));
    }

    /**
     * Visitors are sent to the login screen and get false, so callers skip the action.
     */
    private boolean checkLoginUser() {
        if (UserInfo.isVisitor()) {
            ActivitySkipUtils.customerLoginSkipVisitor(mContext);
            return false;
        }
        return true;
    }

    /**
     * @Description: 请求改变面具
     */
    private void requestChangeMask(final String markId) {
        // On success the local Nick table is updated in order: every row with STATUS 1 is reset to
        // 0, then the row with this mask id is set to 1. Reversing the order would clear the new
        // choice.
        MineRequest.reqChangeNick(mContext, markId, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(JSONObject tmp) {
                super.onResponseClass(tmp);
                ContentValues values = new ContentValues();
                values.put("STATUS", 0);
                DBService.get().updateRaw(Nick.class, values, NickDao.Properties.Status.columnName + "= ?",
                        new String[]{"1"});

                values.clear();
                values.put("STATUS", 1);
                DBService.get().updateRaw(Nick.class, values, NickDao.Properties.MaskId.columnName + "= ?",
                        new String[]{markId});
                // History types are re-initialised after the nick change, before the page is told
                // to refresh the nickname.
                HistoryType.init();

                notifyH5NickChanged();
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                super.onErrorResponse(code, msg);
            }
        });
    }

    /**
     * @Description: 上传用户头像
     */
    private void uploadUserFace(Context mContext, File imageFile, IBaseCall<String> callBack) {
        // Multipart form upload with the image in the "file" part, typed as jpg; the callback
        // receives the raw reply text.
        String reqUrl = UrlManager.phpUrlMobile("attach", "uploadAttach", "attach_type", "forum_face", "from", "head");
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(
                "file", imageFile.getName(), RequestBody.create(MediaType.type_jpg, imageFile)).build();

        ProtocolEngine.get().getNetProtocol(mContext)
                .setReqMethod(1)
                .setReqPostParams(body)
                .setReqUrl(reqUrl)
                .setListener(callBack)
                .loadData();
    }

    /**
     * @Description: 更新用户头像
     */
    private void requestChangeUserFace(String attachId) {
        // Sends the user id, the current mask id and the uploaded attachId.
        String url = UrlManager.phpUrlMobile("space", "updateFace", "uid", String.valueOf(UserInfo.getUserId()),
                "maskId", NickInfo.getMaskId(), "attachId", attachId);
        Requester.reqJson(mContext, url, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(JSONObject tmp) {
                super.onResponseClass(tmp);
                // Every local Nick row with the current mask id gets the reply's "faceurl", saved
                // in one transaction, before the page refreshes the face.
                List<Nick> nickList = DBService.get().queryRaw(Nick.class,
                        " where " + NickDao.Properties.MaskId.columnName + " = ? ", new String[]{NickInfo.getMaskId()});
                for (Nick nick : nickList) {
                    nick.setFaceUrl(tmp.optString("faceurl"));
                }
                DBService.get().updateInTx(Nick.class, nickList);
                notifyH5UpdateFace();
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                super.onErrorResponse(code, msg);
                // On failure the page is still told to refresh, after the error toast.
                doChangeFaceError(msg);
                notifyH5UpdateFace();
            }
        });
    }

    /**
     * @Description: 更新用户头像失败
     */
    private void doChangeFaceError(String msg) {
        // An empty server message falls back to the loading_fail string.
        ToastEngine.$(TextUtils.isEmpty(msg) ? ResourceUtil.getString(R.string.loading_fail) : msg);
    }

    private void handleItemClick(CallData data) {
        // The page's int value picks the action; several cases first pass checkLoginUser, so
        // visitors go to login instead.
        int clickItem = data.getInt_value();
        Intent intent;
        switch (clickItem) {
            case 1:
                //马甲选择
                if (checkLoginUser()) {
                    intent = new Intent(mContext, NickListActivity.class);
                    intent.putExtra("returnValue", true);
                    startActivityForResult(intent, 1004);
                }
                break;
            case 2:
                //拍照
                SingleDialog dialog = new SingleDialog(mContext);
                dialog.setOptions(new int[]{R.string.title_mine_face_camera, R.string.title_mine_face_album});
                dialog.setOnSelectListener(new SingleDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int pos, String result) {
                        switch (pos) {
                            case 0:
                                /**
                                 *拍照的权限判断  动态判断在运行期间改变的权限设置
                                 */
                                XsPermission.takePicture(getActivity(), new Runnable() {
                                    @Override
                                    public void run() {
                                        // Remembers the camera's target file, which the
                                        // REQUEST_CAMERA result handler later uses.
                                        mCurrentPhotoFile = GalleryHelper.openCamera(H5MineFragment.this);
                                    }
                                });
                                break;
                            case 1:
                                GalleryHelper.openAlbum(H5MineFragment.this);
                                break;
                        }
                    }
                });
                dialog.show();
                break;
            case 3:
                if (checkLoginUser()) {
                    ActivitySkipUtils.SpacedynamicSkip(mContext, NickInfo.getMaskId());
                }
                break;
            case 4:
                if (checkLoginUser()) {
                    ActivitySkipUtils.SpaceNewsSkip(mContext, NickInfo.getMaskId());
                }
                break;
            case 5:
                if (checkLoginUser()) {
                    ActivitySkipUtils.SpaceMyPostSkip(mContext);
                }
                break;
            case 6:
                if (checkLoginUser()) {
                    ActivitySkipUtils.SpaceMyReplySkip(mContext);
                }
                break;
            case 7:
                mContext.startActivity(new Intent(mContext, MyCircleActivity.class));
                break;
            case 8:
                // The page sends JSON with "title" and "gid"; both must be non-empty to open the
                // circle, and parse errors go to the disk log.
                String strData = data.getData();
                if (!TextUtils.isEmpty(strData)) {
                    try {
                        JSONObject obj = new JSONObject(strData);
                        String name = obj.optString("title", "");
                        String gid = obj.optString("gid", "");
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(gid))
                            ActivitySkipUtils.circleHomeSkip(mContext, gid, name, "");
                    } catch (JSONException e) {
                        DiskLogUtils.write(e);
                    }
                }
                break;
            case 9:
                if (checkLoginUser()) {
                    intent = ActivitySkipUtils.FriendSpacePhotos(mContext);
                    intent.putExtra("maskId", NickInfo.getMaskId());
                    intent.putExtra("photoname", ResourceUtil
                            .getString(R.string.title_mine_photo2));
                    mContext.startActivity(intent);
                }
                break;
            case 10:
                // 爱心管家大栏目
                XsPage.Companion.skip(mContext, UrlManager.phpUrlNoUser("mobile", "Donation",
                        "MyDonationList", "backtype", "finish"));
                break;
            case 11:
                ActivitySkipUtils.startHistoryActivity(mContext);
                break;
            case 12:
                if (checkLoginUser()) {
                    ActivitySkipUtils.startMineDraftActivity(mContext);
                }
                break;
            case 13:
                if (checkLoginUser()) {
                    ActivitySkipUtils.collectsActivitySkip(mContext);
                }
                break;
            case 14:
                startActivity(ActivitySkipUtils.getDownLoadManagerIntent(mContext));
                break;
            case 15:
                // The QR scanner only opens when the context is an AppBaseActivity, and only after
                // the camera permission check passes; the scan is started for a result on that
                // activity.
                if (mContext instanceof AppBaseActivity) {
                    final Activity activity = mContext;
                    XsPermission.CAMERA.check(activity, new Runnable() {
                        @Override
                        public void run() {
                            ActivitySkipUtils.startQrCodeCaptureActivityForResult(activity);
                        }
                    });
                }
                break;
            case 16:
                FeedBackNewActivity.start(mContext);
                break;
            case 17:
                ActivitySkipUtils.startAdministratorActivity(mContext);
                break;
            case 18:
                ActivitySkipUtils.startMineSettingActivity(mContext);
                break;
            // Unknown values are ignored.
            default:
                break;
        }
    }
}
