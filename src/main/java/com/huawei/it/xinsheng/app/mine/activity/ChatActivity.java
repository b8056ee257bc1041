/*
 * Runs a one-to-one chat screen with a single target mask id: history pages come from the local
 * chat store, and the screen sends text, share, image and voice messages. Each send builds two
 * beans. The local copy has direction 2 and is stored and shown. The outgoing copy has direction 1
 * and swapped sender and receiver fields, and CommondAsynTask inserts the local copy, posts it to
 * the handler and dispatches the outgoing copy as an IM command. Every change to mDataArrays goes
 * through the handler, which pushes the list into pullListViewHolder. A receiver registered in
 * onCreate appends incoming messages from the current target, and the target fields and nickData
 * are filled in onCreate before super.onCreate runs.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.ChatUploadPicInfoBean;
import com.huawei.it.xinsheng.app.mine.holder.NewsChatItemBaseHolder;
import com.huawei.it.xinsheng.app.mine.holder.NewsChatReceiveItemHolder;
import com.huawei.it.xinsheng.app.mine.holder.NewsChatSendItemHolder;
import com.huawei.it.xinsheng.app.mine.ui.OperateDialog;
import com.huawei.it.xinsheng.app.mine.ui.chatview.AttachFaceVoiceKeyBoardView;
import com.huawei.it.xinsheng.app.mine.ui.chatview.RecordButton;
import com.huawei.it.xinsheng.app.mine.utils.BitmapUtil;
import com.huawei.it.xinsheng.app.mine.utils.StringUtils;
import com.huawei.it.xinsheng.lib.publics.news.bean.ContactBean;
import com.huawei.it.xinsheng.lib.publics.news.im.IMManager;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ChatMsgBean;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.ParseUtils;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlController;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.publics.manager.olddb.ChatDAO;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.UploadFileUtil;
import com.huawei.it.xinsheng.lib.publics.widget.bottom.impl.OnAttachCallBackListener;
import com.huawei.it.xinsheng.lib.publics.widget.bottom.impl.OnCallBackKeyboardListener;
import com.huawei.it.xinsheng.lib.publics.widget.bottom.impl.OnInnerClickListener;
import com.huawei.it.xinsheng.lib.publics.widget.bottom.impl.OnSetHiddenModle;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.GalleryHelper;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.PhotoBean;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.PhotoPagerActivity;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.PhotoResult;
import com.huawei.it.xinsheng.stub.device.Microphone;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import z.td.component.holder.BoxPListViewHolder;
import z.td.component.holder.PullListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZPageCallImpl;
import z.td.component.protocol.publics.protocol.IProtPageAble;
import z.td.component.protocol.publics.protocol.impl.ZSelfServicelProt;
import z.td.component.utils.FileUtil;
import z.td.component.utils.JsonUtil;
import z.td.component.utils.LogUtil;
import z.td.component.utils.SoftInputUtil;

/**
 * 聊天界面
 */
@SuppressLint("HandlerLeak")
public class ChatActivity extends AppBaseActivity implements View.OnClickListener, OnCallBackKeyboardListener, RecordButton.OnFinishedRecordListener, OnInnerClickListener, OnAttachCallBackListener {
    // 返回消息集合
    private List<ChatMsgBean> mDataArrays = new ArrayList<ChatMsgBean>();
    // 发送信息的接口对象
    private Button mBtnSend;
    // 输入框对象
    private EditText mEditTextContent;

    /**
     * Bottom input panel: it supplies the inner edit text and send button, reports recording and
     * attachment events, and its toggleBoard collapses whatever panel is open.
     */
    private AttachFaceVoiceKeyBoardView faceView;
    /**
     * Created in onStartRecord and released and nulled in onStopRecord, so a non-null value means
     * a recording session is set up.
     */
    private MediaRecorder recorder;
    /**
     * HANDEL_ADD doubles as a message what and an arg1 value. As what, it re-sets and scrolls the
     * list, and its arg1 picks add, remove or no change.
     */
    private static final int HANDEL_ADD = 0;
    /**
     * As what, HANDEL_DEL only refreshes the list views. As arg1 under HANDEL_ADD, it removes
     * msg.obj from mDataArrays.
     */
    private static final int HANDEL_DEL = 1;
    /**
     * As arg1, keeps mDataArrays unchanged but still re-sets the list and scrolls to the end, as
     * after a history page is prepended.
     */
    private static final int HANDEL_NONE = 2;
    private static final int PIC_SEND_NUM = 1;
    private String targetMaskId;
    private String targetMaskName;
    private String targetFaceUrl;
    /**
     * Parsed in getTargetName: "0" (the default) or any non-numeric value addresses the peer as
     * "xinsheng_" plus mask id, and "1" uses the mask name.
     */
    private String targetNameType = "0";
    /**
     * onActivityResult matches this code to read the file kept in mCurrentPhotoFile.
     */
    public static final int REQUEST_CODE_GETIMAGE_BYCAMERA = GalleryHelper.REQUEST_CAMERA;
    public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 1;
    public static final int REQUEST_CODE_EXPLORER = 2;
    /**
     * Shared store used for paging, inserts, image queries and read-status updates. The delete and
     * audio-status paths build their own ChatDAO instead.
     */
    private ChatDAO chatDao;
    /**
     * Current voice player; released on a second tap, before another clip starts, and in onPause.
     */
    private MediaPlayer mPlayer;
    /**
     * Holder and bean of the clip started last, kept so its animation and isPlayAudio flag can be
     * reset when playback is stopped from elsewhere.
     */
    private NewsChatItemBaseHolder lastHolder;
    private ChatMsgBean lastBean;
    /**
     * The local user's active nick row, Status = 1; it supplies my mask id, name, face url and
     * true-name flag for both message beans.
     */
    private Nick nickData;
    /**
     * Read from the "optype" extra: TYPE_NORMAL takes the target from plain extras, and any other
     * value takes it from a contact bean and sends a share.
     */
    private int opType = 0;

    /**
     * Values for the "optype" intent extra.
     */
    public interface CHATOP_TYPE {
        // 正常形式
        int TYPE_NORMAL = 0;
        // 分享转发
        int TYPE_SHARE = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        opType = getIntent().getIntExtra("optype", CHATOP_TYPE.TYPE_NORMAL);
        if (opType == CHATOP_TYPE.TYPE_NORMAL) {
            targetMaskId = getIntent().getStringExtra("targetMaskId");
            targetMaskName = getIntent().getStringExtra("maskName");
            targetFaceUrl = getIntent().getStringExtra("faceUrl");
            targetNameType = getIntent().getStringExtra("targetNameType");
        } else {
            // Share mode needs both the share bean and the contact. Without either, a toast is
            // shown and the activity is finished.
            final ChatMsgBean.XsShare xsShareBean = (ChatMsgBean.XsShare) getIntent().getSerializableExtra("xsShareBean");
            ContactBean.ContactData contactData = (ContactBean.ContactData) getIntent().getSerializableExtra("contactData");
            if (xsShareBean == null || contactData == null) {
                ToastEngine.$(getString(R.string.news_share_exception));
                finish();
            } else {
                targetMaskId = contactData.maskId;
                targetMaskName = contactData.maskName;
                targetFaceUrl = contactData.faceurl;
                targetNameType = contactData.isTrueName;

                final String extraData = getIntent().getStringExtra("extraData");
                // Posted to the main-thread handler with a 777 ms delay, so it runs after onCreate
                // has returned and nickData (set below) is available to the bean builders. The
                // share goes first, then any extraData as a separate text message.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendXsShare(xsShareBean);
                        if (!TextUtils.isEmpty(extraData)) {
                            send(extraData);
                        }
                    }
                }, 777);
            }
        }

        // Picks the first nick row whose Status column is "1"; every send and history query reads
        // this user's mask id from it.
        nickData = DBService.get().queryRaw(Nick.class, " where " + NickDao.Properties.Status.columnName + " = ? ", new String[]{"1"}).get(0);

        chatDao = new ChatDAO(this);
        //注册广播
        IntentFilter filter = new IntentFilter("new_msg");
        // Listens for "new_msg" broadcasts for as long as the activity lives; the matching
        // unregister is in onDestroy.
        registerReceiver(receiver, filter);
        // Called last, after the target fields, nickData and chatDao are set, so the base class's
        // setup sees them filled.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        // Picks the right action-bar button's drawable for the day or night skin before the title
        // is set to the peer's mask name.
        if (isDay) {
            activityRightTwoBtn.setBackgroundResource(R.drawable.skin13_my_news_detail_day_selector);
        } else {
            activityRightTwoBtn.setBackgroundResource(R.drawable.skin13_my_news_detail_night_selector);
        }
        // 设置标题
        setActivityTitle(targetMaskName);
    }

    /**
     * 获取对方的名字
     *
     * @return
     */
    private String getTargetName() {
        // Builds the w3Name sent with every IM command. For example, type "0" with mask "123"
        // gives "xinsheng_123", type "1" gives the mask name, and a type such as "2" leaves the
        // empty string.
        String targetName = "";
        int targetNameTypeInt = 0;
        try {
            targetNameTypeInt = Integer.parseInt(targetNameType);
        } catch (NumberFormatException e) {
        }
        // 如果对方是不是实名
        if (targetNameTypeInt == 0) {
            targetName = "xinsheng_" + targetMaskId;
        }
        // 如果对方是实名
        else if (targetNameTypeInt == 1) {
            targetName = targetMaskName;
        }
        return targetName;
    }

    /**
     * 发送消息
     */
    private synchronized void send(String contString) {
        // Newlines are stripped only for the emptiness check, so input of just "\n\n" is rejected
        // with a toast, while accepted text is sent with its line breaks intact.
        String replaceAll = contString.replaceAll("\n", "");
        if (!TextUtils.isEmpty(contString) && !TextUtils.isEmpty(replaceAll)) {
            // Text messages carry no file path, duration or stream; only Content is filled.
            final ChatMsgBean chatMsgBeanToSave = getChatMsgBean(contString, "text", "", "", "");
            final ChatMsgBean chatBeanTobeSend = getSendMsgBean(contString, "text", "", "", "");
            // The task's own onPreExecute clears the input and collapses the panel. This override
            // adds a failure toast after the base hides the status view.
            new CommondAsynTask() {

                @Override
                protected void onPostExecute(Boolean flag) {
                    super.onPostExecute(flag);
                    if (!flag) {
                        ToastEngine.$(getString(R.string.news_send_failure));
                    }
                }

            }.execute(chatMsgBeanToSave, chatBeanTobeSend);
        } else {
            ToastEngine.$(getString(R.string.news_null_message));
        }
    }

    /**
     * 发送转发内容
     */
    @SuppressLint("DefaultLocale")
    private synchronized void sendXsShare(ChatMsgBean.XsShare xsShareBean) {
        // The share bean's toString form is both the emptiness check and the Content of a
        // shareChat message.
        String contString = xsShareBean.toString();
        String replaceAll = contString.replaceAll("\n", "");
        if (!TextUtils.isEmpty(contString) && !TextUtils.isEmpty(replaceAll)) {
            ChatMsgBean chatMsgBeanToSave = null;
            ChatMsgBean chatBeanTobeSend = null;
            if ("image".equals(xsShareBean.getXsShareType())) {
                String imageUrl = xsShareBean.getImageUrl();
                // An image share with an http or https url, in any letter case, is sent as-is: the
                // same url fills both download and url in the image_url JSON.
                if (!TextUtils.isEmpty(imageUrl) && imageUrl.toLowerCase().startsWith("http")) {
                    ChatUploadPicInfoBean bean = new ChatUploadPicInfoBean();
                    bean.setDownload(xsShareBean.getImageUrl());
                    bean.setUrl(xsShareBean.getImageUrl());
                    String reStr = JSON.toJSONString(bean);
                    chatMsgBeanToSave = getChatMsgBean("", "image_url", reStr, "", "");
                    chatBeanTobeSend = getSendMsgBean("", "image_url", reStr, "", "");
                } else {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        if (imageUrl.startsWith("file://")) {
                            imageUrl = imageUrl.replace("file://", "");
                        }
                        // 上传转发图片到服务器
                        sendUrlImage(imageUrl);
                    }
                    // Returns here so the non-http image branch never reaches the send task below,
                    // with both beans still null; an empty imageUrl sends nothing at all.
                    return;
                }
            } else {
                // Non-image shares go out as shareChat text. _chatShareClick later parses Content
                // back into a share bean to open its url.
                chatMsgBeanToSave = getChatMsgBean(contString, "shareChat", "", "", "");
                chatBeanTobeSend = getSendMsgBean(contString, "shareChat", "", "", "");
            }
            final ChatMsgBean finalChatMsgBeanToSave = chatMsgBeanToSave;
            final ChatMsgBean finalChatBeanTobeSend = chatBeanTobeSend;
            new CommondAsynTask() {

                @Override
                protected void onPostExecute(Boolean flag) {
                    super.onPostExecute(flag);
                    if (!flag) {
                        ToastEngine.$(getString(R.string.news_send_failure));
                    }
                }

            }.execute(finalChatMsgBeanToSave, finalChatBeanTobeSend);
        } else {
            ToastEngine.$(getString(R.string.news_null_message));
        }
    }

    /**
     * 发送图库内图片
     */
    private synchronized void sendUrlImage(final String picPath) {
        // Works in two stages: the upload runs in the background, then the returned JSON becomes
        // the PicLink of an image_url message sent through CommondAsynTask.
        if (TextUtils.isEmpty(picPath)) {
            ToastEngine.$(getString(R.string.news_uri_is_null));
        } else {
            new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                    loadStateView.setText(R.string.news_waitting);
                    loadStateView.setVisibility(View.VISIBLE);
                }

                @Override
                protected String doInBackground(String... params) {
                    String url = params[0];
                    // Runs off the main thread because the upload is network I/O.
                    String reStr = uploadPic2XsService(url);
                    return reStr;
                }

                @Override
                protected void onPostExecute(String reStr) {
                    // An empty result covers both a failed upload and a server reply that was
                    // rejected; either way the waiting text is hidden.
                    if (TextUtils.isEmpty(reStr)) {
                        ToastEngine.$(getString(R.string.news_uri_is_null));
                        loadStateView.setVisibility(View.GONE);
                    } else {
                        // The local and outgoing beans share the same server JSON, so both sides
                        // display the uploaded copy rather than the local file.
                        final ChatMsgBean chatMsgBeanToSave = getChatMsgBean("", "image_url", reStr, "", "");
                        final ChatMsgBean chatBeanTobeSend = getSendMsgBean("", "image_url", reStr, "", "");
                        new CommondAsynTask() {

                            @Override
                            protected void onPostExecute(Boolean flag) {
                                super.onPostExecute(flag);
                                if (!flag) {
                                    ToastEngine.$(getString(R.string.news_send_failure));
                                }
                            }

                        }.execute(chatMsgBeanToSave, chatBeanTobeSend);
                    }
                }
            }.execute(picPath);
        }
    }

    /**
     * 上传图片到新生服务器
     *
     * @param srcPath
     * @return
     */
    private String uploadPic2XsService(String srcPath) {
        // Returns the re-serialized upload reply when its code is "1", and an empty string for an
        // empty path, an unparsable reply or any other code. Code "0" also shows the server's desc
        // as a toast.
        String reStr = "";
        if (TextUtils.isEmpty(srcPath)) {
            return reStr;
        }
        String url = UrlController.getPHPUrlByFormat("mobile", "attach", "uploadAttach", "attach_type", "im_app");
        // The image is converted to bytes by BitmapUtil with the argument 500 before upload; the
        // original path is passed along to the uploader as well.
        byte[] bytes = BitmapUtil.getImageByte(srcPath, 500);
        String result = UploadFileUtil.uploadFile(this, url, bytes, srcPath);
        ChatUploadPicInfoBean bean = JsonUtil.parseObject(result, ChatUploadPicInfoBean.class);
        if (bean != null && "1".equals(bean.getCode())) {
            reStr = JSON.toJSONString(bean);
        } else if (bean != null && "0".equals(bean.getCode())) {
            ToastEngine.$(bean.getDesc());
        }
        return reStr;
    }

    /**
     * 发送本地图片,转成Base64发送
     */
    @Deprecated
    private synchronized void sendLocalImg(final String localPicUrl) {
        // Sends the picture inline as Base64 instead of uploading it, with MsgType "image".
        if (TextUtils.isEmpty(localPicUrl)) {
            ToastEngine.$(getString(R.string.news_uri_is_null));
        } else {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPreExecute() {
                    loadStateView.setText(R.string.news_waitting);
                    loadStateView.setVisibility(View.VISIBLE);
                }

                @Override
                protected String doInBackground(Void... params) {
                    String picStream = BitmapUtil.imgToBase64(localPicUrl);
                    return picStream;
                }

                @Override
                protected void onPostExecute(String picStream) {
                    if (TextUtils.isEmpty(picStream)) {
                        ToastEngine.$(getString(R.string.news_uri_is_null));
                        loadStateView.setVisibility(View.GONE);
                    } else {
                        // The stored copy keeps only the local path with an empty stream, while
                        // the outgoing copy also carries the Base64 data in streamPic.
                        final ChatMsgBean chatBeanTobeSave = getChatMsgBean("", "image", localPicUrl, "", "");
                        final ChatMsgBean chatBeanTobeSend = getSendMsgBean("", "image", localPicUrl, "", picStream);
                        new CommondAsynTask() {

                            @Override
                            protected void onPostExecute(Boolean flag) {
                                super.onPostExecute(flag);
                                if (!flag) {
                                    ToastEngine.$(getString(R.string.news_uri_is_null));
                                }
                            }

                        }.execute(chatBeanTobeSave, chatBeanTobeSend);
                    }
                }
            }.execute();
        }
    }

    /**
     * 发送语音
     */
    private synchronized void sendVoice(final String path, final float time) {
        // Encodes the recorded file to Base64 in the background. An exception leaves the result
        // empty, which shows the voice-failure toast and sends nothing.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                loadStateView.setText(R.string.news_waitting);
                loadStateView.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(Void... params) {
                String fileBase64 = "";
                try {
                    fileBase64 = FileUtil.encodeBase64File(path);
                } catch (Exception e) {
                    LogUtil.$_sys("---Exception---" + e.getMessage());
                }
                return fileBase64;
            }

            @Override
            protected void onPostExecute(String fileBase64) {
                if (TextUtils.isEmpty(fileBase64)) {
                    ToastEngine.$(getString(R.string.news_send_voice_failure));
                    loadStateView.setVisibility(View.GONE);
                } else {
                    // The duration travels as text, e.g. 3.5f becomes "3.5". The stored copy keeps
                    // the local path for playback, and only the outgoing copy carries the Base64
                    // audio.
                    final ChatMsgBean chatBeanTobeSave = getChatMsgBean("", "voiceChat", path, String.valueOf(time), "");
                    final ChatMsgBean chatBeanTobeSend = getSendMsgBean("", "voiceChat", path, String.valueOf(time), fileBase64);
                    new CommondAsynTask() {

                        @Override
                        protected void onPostExecute(Boolean flag) {
                            super.onPostExecute(flag);
                            if (!flag) {
                                ToastEngine.$(getString(R.string.news_send_voice_failure));
                            }
                        }

                    }.execute(chatBeanTobeSave, chatBeanTobeSend);
                }
            }
        }.execute();
    }

    /**
     * 得到我发出的消息内容(存储和界面展示的消息)
     * <p>
     * 这里的direction设置为2
     *
     * @param contString 消息内容
     * @param whichtype  Image或voice
     * @param filePath   图片路径
     * @param picStream  图片转64后的数据
     * @return
     */
    private ChatMsgBean getChatMsgBean(String contString, String whichtype, String filePath, String voiceLength, String picStream) {
        // Builds the stored copy: maskId is the peer and myMaskId is me, and direction 2 makes the
        // list draw it with the send-side holder. Image and voice get a placeholder Content
        // string, and picStream lands in streamPic or streamVoiceChat only for those two types.
        ChatMsgBean entity = new ChatMsgBean();
        entity.CreateTime = String.valueOf(System.currentTimeMillis());
        entity.maskId = targetMaskId;
        entity.maskName = targetMaskName;
        entity.faceurl = targetFaceUrl;
        entity.myMaskId = nickData.getMaskId();
        if (whichtype.equals("image")) {
            entity.Content = getResources().getString(R.string.news_picture);
            entity.streamPic = picStream;
        } else if (whichtype.equals("voiceChat")) {
            entity.Content = getResources().getString(R.string.news_voice);
            entity.streamVoiceChat = picStream;
        } else if (whichtype.equals("shareChat")) {
            entity.Content = contString;
        } else {
            entity.Content = contString;
        }
        entity.PicLink = filePath;
        entity.MsgType = whichtype;
        entity.voiceLength = voiceLength;
        entity.direction = 2;
        entity.status = 1;
        // 这里暂没有做消息是音频视频还是链接的区分
        entity.contentType = 1;
        entity.isTrueName = targetNameType;
        entity.myIsTrueName = nickData.getIsTrueName();
        return entity;
    }

    /**
     * 得到我发出的消息内容(发送给对方的消息)
     * <p>
     * 这里的direction设置为1
     *
     * @param contString 消息内容
     * @param whichtype  Image或voice
     * @param filePath   图片路径
     * @param picStream  图片转64后的数据
     * @return
     */
    private ChatMsgBean getSendMsgBean(String contString, String whichtype, String filePath, String voiceLength, String picStream) {
        // Mirror of getChatMsgBean for the wire: maskId, name, face and true-name flag are mine
        // and myMaskId is the peer's, so the receiver sees me as the sender. Direction 1 is the
        // value the list treats as a received message.
        ChatMsgBean entity = new ChatMsgBean();
        entity.CreateTime = String.valueOf(System.currentTimeMillis());
        entity.maskId = nickData.getMaskId();
        entity.maskName = nickData.getMaskName();
        entity.faceurl = nickData.getFaceUrl();
        entity.myMaskId = targetMaskId;
        switch (whichtype) {
            case "image":
                entity.Content = getResources().getString(R.string.news_picture);
                entity.streamPic = picStream;
                break;
            case "voiceChat":
                entity.Content = getResources().getString(R.string.news_voice);
                entity.streamVoiceChat = picStream;
                break;
            case "shareChat":
                entity.Content = contString;
                break;
            default:
                entity.Content = contString;
                break;
        }
        entity.MsgType = whichtype;
        entity.PicLink = filePath;
        entity.voiceLength = voiceLength;
        entity.direction = 1;
        entity.status = 1;
        // 这里暂没有做消息是音频视频还是链接的区分
        entity.contentType = 1;
        entity.isTrueName = nickData.getIsTrueName();
        entity.myIsTrueName = targetNameType;
        return entity;
    }

    /**
     * 获取当前的日期字符串
     */
    @SuppressLint("SimpleDateFormat")
    private String getNowDate() {
        // "hh" is the 12-hour field with no AM/PM marker, so 14:05 and 02:05 format alike.
        SimpleDateFormat format;
        format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String date = format.format(new Date());
        return date;
    }

    /**
     * Status line shown while history loads or a send is running, and hidden when each finishes.
     */
    private TextView loadStateView;
    private TextView tvw_title;
    /**
     * Chat list; its getHolder picks the row layout from each bean's direction.
     */
    private PullListViewHolder<ChatMsgBean> pullListViewHolder;
    /**
     * Page protocol whose request url only carries the p and limit values read back by
     * loadSelfService.
     */
    private IProtPageAble<List<ChatMsgBean>> protocol;
    private static final String TAG = ChatActivity.class.getName();

    @Override
    protected int getContentLayoutId() {
        return ModeInfo.isDay() ? R.layout.my_news_chat_main : R.layout.my_news_chat_main_night;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Visitors are sent to login and the activity is finished; the rest of this method still
        // runs.
        if (UserInfo.isVisitor()) {
            ActivitySkipUtils.customerLoginSkipVisitor(ChatActivity.this);
            finish();
        }
        loadStateView = (TextView) findViewById(R.id.tv_news_getflag);

        faceView = (AttachFaceVoiceKeyBoardView) findViewById(R.id.attachkeyboardview);
        faceView.setmFragmentManager(getSupportFragmentManager());
        faceView.setInnerEdit();
        // This activity receives the recorder callbacks (start, stop, finished, amplitude) and the
        // attachment callbacks.
        faceView.setOnFinishedRecordListener(this);
        faceView.setOnAttachListener(this);
        faceView.getAttachFragment().setOnSetHiddenModle(new OnSetHiddenModle() {
            @Override
            public void setHiddenModle(View picShow, View cameraShow, View attachShow) {
                // Hides the attachment-file entry, leaving picture and camera; onOpenExplorer is
                // empty to match.
                attachShow.setVisibility(View.GONE);
            }
        });

        mEditTextContent = faceView.getInnerEditText();
        mBtnSend = faceView.getInnerEditButton();
        // The panel's send button is given R.id.btn_send so the shared onClick routes it to
        // send().
        mBtnSend.setId(R.id.btn_send);

        FrameLayout contain = (FrameLayout) findViewById(R.id.FrameLayout1);
        pullListViewHolder = new PullListViewHolder<ChatMsgBean>(this) {
            @Override
            protected BaseHolder<ChatMsgBean> getHolder(int position) {
                // Direction 1 rows use the receive holder and direction 2 rows the send holder.
                // Any other value shows a toast, finishes the activity and still returns a send
                // holder, so the list never gets null.
                ChatMsgBean entity = getData().get(position);
                int direction = entity.direction;
                NewsChatItemBaseHolder itemHolder;
                if (direction == 1) {
                    itemHolder = new NewsChatReceiveItemHolder(mContext, ModeInfo.isDay()) {
                        @Override
                        protected void _onIconClick() {
                            // A received row's avatar opens the peer's space, while a sent row's
                            // avatar opens the current user's space below.
                            _onZClickIcon(targetMaskId);
                        }

                        @Override
                        protected void _onImageClick(ChatMsgBean data) {
                            _chatImageClick(data);
                        }

                        @Override
                        protected void _onLongClick(View v, ChatMsgBean data) {
                            _chatOnLongClick(data);
                        }

                        @Override
                        protected void _onAudioClick(NewsChatItemBaseHolder holder, ChatMsgBean bean) {
                            _chatAudioClick(holder, bean);
                        }

                        @Override
                        protected void _onShareClick(ChatMsgBean data) {
                            _chatShareClick(data);
                        }
                    };
                } else if (direction == 2) {
                    itemHolder = new NewsChatSendItemHolder(mContext, ModeInfo.isDay()) {
                        @Override
                        protected void _onIconClick() {
                            _onZClickIcon(NickInfo.getMaskId());
                        }

                        @Override
                        protected void _onLongClick(View v, ChatMsgBean data) {
                            _chatOnLongClick(data);
                        }

                        @Override
                        protected void _onImageClick(ChatMsgBean data) {
                            _chatImageClick(data);
                        }

                        @Override
                        protected void _onAudioClick(NewsChatItemBaseHolder holder, ChatMsgBean bean) {
                            _chatAudioClick(holder, bean);
                        }

                        @Override
                        protected void _onShareClick(ChatMsgBean data) {
                            _chatShareClick(data);
                        }
                    };
                } else {
                    ToastEngine.$(getString(R.string.news_data_format_exception) + direction);
                    finish();
                    itemHolder = new NewsChatSendItemHolder(mContext, ModeInfo.isDay());
                }
                return itemHolder;
            }
        };
        pullListViewHolder.setIsZShow(false);
        ((ListView) ((BoxPListViewHolder) pullListViewHolder.getViewHolderIntance()).getPullTorefreshListView().getRefreshableView()).setSelector(new ColorDrawable(0));
        // The list's root view goes into FrameLayout1 after the selector is replaced with a
        // transparent drawable.
        contain.addView(pullListViewHolder.getRootView());
    }

    /**
     * 点击音频信息进行播放
     *
     * @param holder
     * @param bean
     */
    private void _chatAudioClick(final NewsChatItemBaseHolder holder, final ChatMsgBean bean) {
        // For voice messages PicLink holds the local audio file path; a missing path or file makes
        // the tap do nothing.
        String audioUrl = bean.PicLink;
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        File audioFile = new File(audioUrl);
        if (audioFile.exists()) {
            // If a clip is playing, it is stopped and released and the previous row's animation
            // and flag are reset. A tap on the same file ends here as a stop toggle, while a
            // different file falls through to start.
            if (mPlayer != null && mPlayer.isPlaying()) {
                if (lastHolder != null) {
                    lastHolder.stopAnimation();
                }
                if (lastBean != null) {
                    lastBean.isPlayAudio = false;
                }
                mPlayer.reset();
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
                // Pauses 80 ms on the main thread between releasing the old player and creating
                // the next one.
                SystemClock.sleep(80);//停留0.08s
                //正在播放音频，再次点击停止播放
                if (audioUrl.equals(lastBean.PicLink)) {
                    return;
                }
            }

            mPlayer = new MediaPlayer();
            // On natural completion, the tapped row's animation and isPlayAudio flag are reset.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    holder.stopAnimation();
                    bean.isPlayAudio = false;
                }
            });
            // prepare is synchronous. On failure, only the animation is stopped, and lastBean and
            // lastHolder keep the previous clip.
            try {
                mPlayer.setDataSource(audioUrl);
                mPlayer.prepare();
                mPlayer.start();
                holder.startAnimation();
                lastBean = bean;
                lastHolder = holder;
            } catch (Exception e) {
                LogUtil.e(TAG, Log.getStackTraceString(e.getCause()));
                holder.stopAnimation();
            }
            // Whether or not playback started, audioStatus 1 is written to the database and the
            // bean, then HANDEL_DEL refreshes the rows so they redraw with the new status.
            ChatDAO dao = new ChatDAO(this);
            dao.updateAudioStatusByFrom(bean._id, 1);
            bean.audioStatus = 1;
            handler.sendEmptyMessage(HANDEL_DEL);
        }
    }

    private void _chatImageClick(ChatMsgBean data) {
        // Collects all "image" rows, then all "image_url" rows, for this pair, with the query
        // arguments 0 and 100, so the pager shows local pictures first.
        List<ChatMsgBean> datas = chatDao.queryAllImgData(targetMaskId, nickData.getMaskId(), 0, 100, "image");
        List<ChatMsgBean> datasURL = chatDao.queryAllImgData(targetMaskId, nickData.getMaskId(), 0, 100, "image_url");

        datas.addAll(datasURL);
        ArrayList<PhotoResult> PhotoResultDatas = new ArrayList<>();
        int i = 0;
        int index = 0;
        // index ends as the count of non-matching rows before the tapped one. For ids [a, b, c]
        // with b tapped, a makes i = 1, then b sets index = 1.
        for (ChatMsgBean d : datas) {
            if (d._id.equals(data._id)) {
                index = i;
            } else {
                i++;
            }
            PhotoResult photoResult = new PhotoResult();
            if ("image_url".equals(d.MsgType)) {
                ChatUploadPicInfoBean bean = JsonUtil.parseObject(d.PicLink, ChatUploadPicInfoBean.class);
                photoResult.setDownload(bean.getDownload());
                photoResult.setHdPhotoUrl(bean.getUrl());
                photoResult.setLdPhotoUrl(bean.getUrl());
            } else if ("image".equals(d.MsgType)) {
                photoResult.setHdPhotoUrl("file://" + d.PicLink);
                photoResult.setLdPhotoUrl("file://" + d.PicLink);
            }
            photoResult.setPhotoId(null);
            photoResult.setPhotoName("");
            photoResult.setStatus("1");
            photoResult.setTime("");
            PhotoResultDatas.add(photoResult);
        }
        Intent intent = new Intent(this, PhotoPagerActivity.class);
        intent.putExtra("photoResult", PhotoResultDatas);
        intent.putExtra("position", index);
        // The pager gets the photo list, the start position and a display mode of "0" for day or
        // "1" for night.
        intent.putExtra("dis_mode", ModeInfo.isDay() ? "0" : "1");
        startActivity(intent);
    }

    /**
     * 聊天分享点击内容
     *
     * @param data
     */
    private void _chatShareClick(ChatMsgBean data) {
        // Parses the stored toString form back into xsShareBean, then hands its url to the module
        // router.
        data.StringTransformXsShareBean(data.Content);
        ChatMsgBean.XsShare shareBean = data.xsShareBean;
        ActivitySkipUtils.moduleSkipByUrl(mContext, shareBean.getUrl());
    }

    private void _onZClickIcon(String maskId) {
        ActivitySkipUtils.friendSpaceSkip(this, maskId);
    }

    private void _chatOnLongClick(final ChatMsgBean data) {
        // Image and voice offer one option, with delete at position 0. Text and share offer copy
        // at 0 and delete at 1, and other types such as image_url get no menu. The second show
        // argument is 0 or 1 to match.
        if ("image".equals(data.MsgType) || "voiceChat".equals(data.MsgType)) {
            OperateDialog.createOperateDialog(this).set_ZOnItemClick(new OperateDialog._ZOnItemClick() {
                @Override
                public void _onItemClick(int position) {
                    switch (position) {
                        case 0:
                            // 删除
                            ChatDAO dao = new ChatDAO(ChatActivity.this);
                            dao.deleteDataById(data._id);
                            // After the database row is deleted, the message goes to the handler
                            // with arg1 HANDEL_DEL so the bean is removed from mDataArrays and the
                            // list is re-set.
                            handler.sendMessage(handler.obtainMessage(HANDEL_ADD, HANDEL_DEL, 0, data));
                            break;
                        default:
                            break;
                    }
                }
            }).show(targetMaskName, 0);
        } else if ("text".equals(data.MsgType)) {
            OperateDialog.createOperateDialog(this).set_ZOnItemClick(new OperateDialog._ZOnItemClick() {
                @Override
                public void _onItemClick(int position) {
                    switch (position) {
                        case 0:
                            //复制
                            __copyText2Clipboard(data.Content);
                            break;
                        case 1:
                            // 删除
                            ChatDAO dao = new ChatDAO(ChatActivity.this);
                            dao.deleteDataById(data._id);
                            handler.sendMessage(handler.obtainMessage(HANDEL_ADD, HANDEL_DEL, 0, data));
                            break;
                        default:
                            break;
                    }
                }
            }).show(targetMaskName, 1);
        } else if ("shareChat".equals(data.MsgType)) {
            OperateDialog.createOperateDialog(this).set_ZOnItemClick(new OperateDialog._ZOnItemClick() {
                @Override
                public void _onItemClick(int position) {
                    switch (position) {
                        case 0:
                            //复制
                            ChatMsgBean.XsShare shareBean = data.xsShareBean;
                            if (shareBean != null) {
                                __copyText2Clipboard(shareBean.getUrl());
                            }
                            break;
                        case 1:
                            // 删除
                            ChatDAO dao = new ChatDAO(ChatActivity.this);
                            dao.deleteDataById(data._id);
                            handler.sendMessage(handler.obtainMessage(HANDEL_ADD, HANDEL_DEL, 0, data));
                            break;
                        default:
                            break;
                    }
                }
            }).show(targetMaskName, 1);
        }
    }

    /**
     * 拷贝文本到剪切板
     *
     * @param str
     */
    private void __copyText2Clipboard(String str) {
        // Empty text shows a "nothing to copy" toast instead of touching the clipboard.
        if (TextUtils.isEmpty(str)) {
            ToastEngine.$(getString(R.string.news_copy_null));
        } else {
            StringUtils.copy2Clipboard(this, str);
            ToastEngine.$(getString(R.string.news_copy_successful));
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void initViewListener() {

        // The back icon and the right icon both route to this activity's onClick.
        openActivityBackAction(this);
        openActivityRightTwoAction(this);
        mBtnSend.setOnClickListener(this);
        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The send button is visible only while the input has text.
                mBtnSend.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ((BoxPListViewHolder) pullListViewHolder.getViewHolderIntance()).getPullTorefreshListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any drag or fling hides the soft keyboard and collapses the bottom panel.
                if (scrollState != SCROLL_STATE_IDLE) {
                    SoftInputUtil.hiddenSoftInput(ChatActivity.this, mEditTextContent);
                    faceView.toggleBoard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        faceView.setmOnCallBackKeyboardListener(this);
        faceView.setOnInnerClickListener(this);
    }

    @Override
    protected void initViewData() {
        // Loads pages from the local chat store instead of the network. p and limit are read from
        // the request url and default to 0 and 20; for example, "...&p=2&limit=20" gives p = 2,
        // limit = 20.
        protocol = ProtocolEngine.get().getPageProtocol(this, new ZSelfServicelProt<List<ChatMsgBean>>() {
            @Override
            public List<ChatMsgBean> loadSelfService() {
                int p = 0;
                int limit = 20;
                String url = getReqUrl();
                Matcher matcher = Pattern.compile("&p=(\\d+)").matcher(url);
                if (matcher.find()) {
                    p = ParseUtils.parseInt(matcher.group(1));
                }
                Matcher matcherLimit = Pattern.compile("&limit=(\\d+)").matcher(url);
                if (matcherLimit.find()) {
                    limit = ParseUtils.parseInt(matcherLimit.group(1));
                }
                List<ChatMsgBean> temp = chatDao.queryDataByLimited(targetMaskId, nickData.getMaskId(), p, limit);
                // After each page is read, the peer's messages to me are marked with status 1.
                chatDao.updateStatusByFrom(nickData.getMaskId(), targetMaskId, 1);
                return temp;
            }
        });
        // The request url starts empty, and the page callback works in reverse pull mode so older
        // pages come from pulling at the top.
        protocol.setReqUrl("").setListener(new ZPageCallImpl<List<ChatMsgBean>>(this, protocol, null, pullListViewHolder, ZPageCallImpl.PULL_MODE_REVERSE) {
            @Override
            public void onRequestPre() {
                super.onRequestPre();
                loadStateView.setText(R.string.news_get_chat_message);
                loadStateView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestAfter() {
                super.onRequestAfter();
                loadStateView.setVisibility(View.GONE);
            }

            @Override
            protected int curDataSize(List<ChatMsgBean> response, int startP, int p, int limit) {
                // The page size reported to the callback is the number of rows returned.
                return response.size();
            }

            @Override
            public void onResponse(List<ChatMsgBean> response, int startP, int p, int limit) {
                super.onResponse(response, startP, p, limit);
                if (isFirstPage()) {
                    mDataArrays.addAll(0, response);
                }
                handler.sendMessage(handler.obtainMessage(HANDEL_ADD, HANDEL_NONE, 0));
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
            }
        }).loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Re-targets the open screen from plain extras only, whatever the optype, then clears the
        // list and reloads history for the new peer.
        targetMaskId = intent.getStringExtra("targetMaskId");
        targetMaskName = intent.getStringExtra("maskName");
        targetFaceUrl = intent.getStringExtra("faceUrl");
        targetNameType = intent.getStringExtra("targetNameType");
        mDataArrays.clear();

        initViewData();
        setActivityTitle(targetMaskName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:// 发送按钮点击事件
                String contString = mEditTextContent.getText().toString();
                send(contString);
                break;

            case R.id.imvw_right_icon_one:
                // Opens chat details for the peer with request 333; a RESULT_OK reply for 333
                // finishes this screen.
                Intent intent = new Intent(ChatActivity.this, ChatDetailActivity.class);
                intent.putExtra("maskId", targetMaskId);
                startActivityForResult(intent, 333);
                break;

            case R.id.imvw_back_icon:
                // Leaving by the back icon also stops and releases any recording in progress.
                finish();
                onStopRecord();
                break;

            default:
                break;
        }
    }

    @Override
    public void hideKeyboardEvent() {
        SoftInputUtil.hiddenSoftInput(ChatActivity.this, mEditTextContent);
    }

    @Override
    public void onOpenExplorer() {
    }

    @Override
    public void onSelectePhoto() {
        // Opens the gallery; its result comes back under REQUEST_CODE_GETIMAGE_BYSDCARD with an
        // "imagePaths" list.
        GalleryHelper.openGallery(this, 1, true);
    }

    private File mCurrentPhotoFile = null;// 照相机拍照得到的图片

    @Override
    public void onOpenCamera() {
        // Keeps the camera's target file so onActivityResult can send its path.
        mCurrentPhotoFile = GalleryHelper.openCamera(this);
    }

    /**
     * 按返回键时先收起面板，面板已收起时才退出
     */
    @Override
    public void onBackPressed() {
        // toggleBoard returns true when it closed a panel, and only a false result lets Back leave
        // the screen.
        if (faceView.toggleBoard()) {

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and frees the voice player when the screen leaves the foreground, and resets the
        // row that was animating.
        if (mPlayer != null) {
            mPlayer.reset();
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (lastHolder != null) {
            lastHolder.stopAnimation();
        }
        if (lastBean != null) {
            lastBean.isPlayAudio = false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Camera and gallery results each send just the first picture
        // through sendUrlImage.
        if (resultCode == RESULT_OK) {
            // 处理图片
            ArrayList<PhotoBean> newSelectedPics = new ArrayList<PhotoBean>();
            switch (requestCode) {
                case REQUEST_CODE_GETIMAGE_BYCAMERA:
                    newSelectedPics.add(new PhotoBean(mCurrentPhotoFile.getAbsolutePath()));
                    if (!newSelectedPics.isEmpty()) {
                        sendUrlImage(newSelectedPics.get(0).path);
                    }
                    break;

                case REQUEST_CODE_GETIMAGE_BYSDCARD:
                    newSelectedPics.addAll((ArrayList<PhotoBean>) data.getSerializableExtra("imagePaths"));
                    if (!newSelectedPics.isEmpty()) {
                        sendUrlImage(newSelectedPics.get(0).path);
                    }
                    break;

                case 333:
                    finish();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Created on the main thread at field init, so background tasks and the receiver reach
     * mDataArrays and the list only through this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDEL_ADD:
                    ChatMsgBean bean = (ChatMsgBean) msg.obj;
                    switch (msg.arg1) {
                        case HANDEL_ADD:
                            mDataArrays.add(bean);
                            break;
                        case HANDEL_DEL:
                            mDataArrays.remove(bean);
                            break;
                        case HANDEL_NONE:
                            break;
                        default:
                            break;
                    }
                    // Each HANDEL_ADD message hands the whole list to the holder and scrolls to
                    // the newest row.
                    pullListViewHolder.setData(mDataArrays);
                    pullListViewHolder.gotoLastItem();
                    break;
                case HANDEL_DEL:
                    // Refreshes row views only, with no change to the list contents.
                    pullListViewHolder.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Expects exactly two beans, the stored copy then the outgoing copy; any other count or a null
     * gives false. onPreExecute shows the waiting text, clears the input and collapses the panel,
     * and onPostExecute hides the text, so subclasses call super first.
     */
    abstract class CommondAsynTask extends AsyncTask<ChatMsgBean, Void, Boolean> {

        /**
         * Default false; no subclass shown here overrides it, so IM errors are only logged.
         */
        protected boolean isShowError() {
            return false;
        }

        @Override
        protected Boolean doInBackground(ChatMsgBean... params) {
            boolean flag = false;
            if (params.length == 2) {
                if (params[0] != null && params[1] != null) {
                    ChatMsgBean saveBean = params[0];
                    // 插入数据库
                    int _id = chatDao.insert(saveBean);
                    // The database row id is stored as a string on the bean so later delete and
                    // audio-status updates can find the row.
                    saveBean._id = _id + "";
                    // 把聊天内容显示到界面上
                    handler.sendMessage(handler.obtainMessage(HANDEL_ADD, HANDEL_ADD, 0, saveBean));
                    ChatMsgBean sendBean = params[1];
                    String targetName = getTargetName();
                    // The outgoing bean is serialized as JSON and sent as IM command type 3, along
                    // with the peer's w3Name from getTargetName.
                    String jsonBody = JSON.toJSONString(sendBean);
                    try {
                        IMManager.ImCMD cmd = new IMManager.ImCMD();
                        cmd.cmdType = 3;
                        cmd.cmdParams.put("message", jsonBody);
                        cmd.cmdParams.put("w3Name", targetName);
                        IMManager.getInstence().doImCmd(cmd, new IMManager.ImCmdListener() {
                            @Override
                            public void onDoCmdComplete(String result, boolean isSucc) {
                                if (!isSucc) {
                                    ToastEngine.$(getString(R.string.news_send_failure));
                                }
                            }

                        });
                        // true means the command was handed to IMManager without throwing; a later
                        // delivery failure is reported only by the listener's toast.
                        flag = true;
                    } catch (Exception e) {
                        LogUtil.$_sys("---Exception---" + e.getMessage());
                        if (isShowError()) {
                            ToastEngine.$(getString(R.string.news_exception_online));
                        }
                    }
                }
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean flag) {
            loadStateView.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            loadStateView.setText(R.string.news_waitting);
            loadStateView.setVisibility(View.VISIBLE);
            mEditTextContent.setText("");
            faceView.toggleBoard();
        }
    }

    //是否开启录音
    boolean isNowRecording = false;

    @Override
    public void onFinishedRecord(String audioPath, float time) {
        // Called with the finished file path and its length, which sendVoice encodes and sends.
        sendVoice(audioPath, time);
    }

    @Override
    public void onStartRecord(String mFileName) throws RuntimeException, IOException {
        // MediaRecorder needs the source set before the output format, and the format before the
        // encoder and output file, which is the order used here.
        recorder = new Microphone();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        recorder.setAudioChannels(1);//MONO
        recorder.setAudioEncodingBitRate(4000);
        // AAC_ELD is chosen only on API levels above JELLY_BEAN, and DEFAULT otherwise.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC_ELD);
        } else {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        }
        recorder.setOutputFile(mFileName);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // RecordButton does not call onStopRecord after a failed start, so the recorder is
            // released here.
            onStopRecord();
            throw e;
        }
        // Reached only after start succeeds, so onStopRecord calls stop only on a recorder that
        // actually started.
        isNowRecording = true;
    }

    @Override
    public void onStopRecord() {
        // stop runs only for a started recorder and any exception is logged. finally then always
        // releases the recorder and resets both fields, so repeated calls are harmless.
        try {
            if (recorder != null && isNowRecording) {
                recorder.stop();
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, Log.getStackTraceString(ex.getCause()));
        } finally {
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
            isNowRecording = false;
        }
    }

    @Override
    public void onFaceClick() {
    }

    @Override
    public boolean isRecording() {
        return isNowRecording;
    }

    @Override
    public int getMaxAmplitude() {
        // Returns 0 when no recorder exists, such as before the first start or after a stop.
        return recorder != null ? recorder.getMaxAmplitude() : 0;
    }

    @Override
    public boolean onAttach() {
        // Always returns false to the panel's attach callback.
        return false;
    }

    @Override
    public void onDisModeChange(boolean isDay) {
        // A skin change clears the list and rebuilds the screen by re-running the content, action
        // bar, data and listener setup in that order, then applies the day or night colors.
        super.onDisModeChange(isDay);
        mDataArrays.clear();
        reloadContentView();
        initContentView(null);
        initActionBar();
        initViewData();
        initViewListener();
        initDayOrNight(getDayOrNight());
    }

    @Override
    protected void changeHwaData() {
        super.changeHwaData();
        // Reports a page view under the list's layout id.
        HwaManager.get().performPv(R.id.pullToRefreshLayout1);
    }

    /**
     * 消息广播接收
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles only "type_chat" broadcasts. A message whose maskId is the current peer
            // marks the peer's messages as read and is appended through the handler; messages from
            // anyone else are ignored here.
            if (intent != null) {
                String type = intent.getStringExtra("type");
                if (type != null && type.equals("type_chat")) {
                    ChatMsgBean message = (ChatMsgBean) intent.getSerializableExtra("immessage.key");

                    if (targetMaskId.equals(message.maskId)) { //是否是当前聊天对象发来的
                        chatDao.updateStatusByFrom(nickData.getMaskId(), targetMaskId, 1);

                        message.status = 1;
                        handler.sendMessage(handler.obtainMessage(HANDEL_ADD, HANDEL_ADD, 0, message));
                    }
                }
            }
        }
    };
}
