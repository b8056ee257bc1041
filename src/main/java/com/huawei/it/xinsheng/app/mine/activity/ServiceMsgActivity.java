/*
 * Shows a chat thread with one service node, keyed by nodeId. Stored messages are read page by
 * page from the local message engine, and older pages are inserted above the rows already shown. A
 * menu comes from a cache and an IM command, and text or images are sent to the node the same way.
 * Every outgoing message and every reply goes through fillPayload: it stores a row and broadcasts
 * "new_msg", and the receiver sends it to the handler, which appends the node's latest row to
 * results. The list, handler and delete action all share results, so a row shown on screen always
 * has a stored counterpart; onDisModeChange reruns the whole setup in the same order.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.huawei.it.smackx.pubsub.Command;
import com.huawei.it.xinsheng.app.mine.Constant;
import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.holder.NewsServiceChatReceiveItemHolder;
import com.huawei.it.xinsheng.app.mine.holder.NewsServiceChatSendItemHolder;
import com.huawei.it.xinsheng.app.mine.holder.NewsServiceMediaHolder;
import com.huawei.it.xinsheng.app.mine.holder.NewsServiceMsgItemHolder;
import com.huawei.it.xinsheng.app.mine.holder.NewsServiceUnknownHolder;
import com.huawei.it.xinsheng.app.mine.ui.OperateDialog;
import com.huawei.it.xinsheng.app.mine.ui.ServiceMenuPopu;
import com.huawei.it.xinsheng.app.mine.ui.chatview.AttachFaceVoiceKeyBoardView;
import com.huawei.it.xinsheng.app.mine.utils.StringUtils;
import com.huawei.it.xinsheng.lib.publics.news.im.IMManager;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceInfo_DBBean;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceMSGPayload;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceMenuInfoBean;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceNumBean;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceNumBean.ServiceNumResult;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServicePush_XMLDBBean;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServicePush_XMLDBBean.ServicePush_XMLDBBeanWapper;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.ServiceInfoEngineAble;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.ServiceMsgEngineAble;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.impl.ServiceInfoEngineImpl;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.impl.ServiceMsgEngineImpl;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.ParseUtils;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.publics.manager.share.interfacez.OnPopuItemClickListener;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.widget.bottom.impl.OnAttachCallBackListener;
import com.huawei.it.xinsheng.lib.publics.widget.bottom.impl.OnCallBackKeyboardListener;
import com.huawei.it.xinsheng.lib.publics.widget.bottom.impl.OnSetHiddenModle;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.GalleryHelper;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.PhotoBean;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.PhotoPagerActivity;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.PhotoResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import z.td.component.holder.PullListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.ContextManager;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZPageCallImpl;
import z.td.component.protocol.publics.protocol.IProtPageAble;
import z.td.component.protocol.publics.protocol.impl.ZSelfServicelProt;
import z.td.component.utils.JsonUtil;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.SoftInputUtil;
import z.td.component.utils.StringUtil;
import z.td.component.view.MesureListView;

/**
 * Implements the click, keyboard and attach callbacks so that the action bar, input button and
 * faceView's picture, camera and keyboard events all arrive in this activity.
 */
public class ServiceMsgActivity extends AppBaseActivity implements View.OnClickListener, OnCallBackKeyboardListener, OnAttachCallBackListener {
    /**
     * Passed to the gallery as the number of pictures to pick; onActivityResult reads only the
     * first returned path.
     */
    private static final int PIC_SEND_NUM = 1;
    public static final int PUSH_TYPE_RECEVIE = 0;//收
    private static final int PUSH_TYPE_INTERACTIVE = 1;//发
    private LinearLayout ll_menu_contain;
    private Button mSend;
    private EditText mEditTextContent;
    private ImageView keyboard;
    private RelativeLayout rl_menu_contain;
    private TextView loadStateView;
    private PullListViewHolder<ServiceMSGPayload> pullListViewHolder;
    /**
     * Backing list of the chat, oldest first and newest last; the paged loader, the handler and
     * __removeItem all change it, then hand it to pullListViewHolder.
     */
    private List<ServiceMSGPayload> results = new ArrayList<>();
    private ServiceMsgEngineAble engine;
    private BroadcastReceiver receiver;
    private AttachFaceVoiceKeyBoardView faceView;
    /**
     * Target file returned by the camera helper, kept until onActivityResult sends it.
     */
    private File openCameraFile;
    private String nodeName;
    private String nodeIcon;
    /**
     * Key for every engine query, menu cache lookup and IM command; set by initServiceMSG, which
     * ends the activity when it is null.
     */
    private String nodeId;
    private String nodedes;
    /**
     * The service bean read from the intent extra "serviceInfos", passed on unchanged when the
     * detail screen is opened.
     */
    private ServiceNumBean.ServiceNumResult result;
    private ServiceInfoEngineAble infoEngine;

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        openActivityBackAction(null);
        // Registers this activity as the right button's listener; onClick then tells the buttons
        // apart by view id.
        openActivityRightTwoAction(this);
        if (isDay) {
            activityRightTwoBtn.setBackgroundResource(R.drawable.skin13_my_news_detail_day_selector);
        } else {
            activityRightTwoBtn.setBackgroundResource(R.drawable.skin13_my_news_detail_night_selector);
        }
    }

    @Override
    public void onDisModeChange(boolean isDay) {
        // The layout is swapped for the other mode's layout, so all view fields must be looked up
        // again and listeners set again before initDayOrNight; initViewData reruns initServiceMSG,
        // which reloads the first page and the menu.
        reloadContentView();
        initContentView(null);
        initActionBar();
        initViewData();
        initViewListener();
        initDayOrNight(getDayOrNight());
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        faceView = (AttachFaceVoiceKeyBoardView) findViewById(R.id.attachkeyboardview);
        faceView.setmFragmentManager(getSupportFragmentManager());
        // The input keyboard is shown from the start, and the voice entry is hidden just below.
        faceView.setShowKeyBoard(true);
        faceView.setInnerEdit();
        faceView.setVoiceVisiable(View.GONE);
        // Only the picture and camera entries stay visible in the attach panel; they lead to
        // onSelectePhoto and onOpenCamera.
        faceView.getAttachFragment().setOnSetHiddenModle(new OnSetHiddenModle() {
            @Override
            public void setHiddenModle(View picShow, View cameraShow, View attachShow) {
                picShow.setVisibility(View.VISIBLE);
                cameraShow.setVisibility(View.VISIBLE);
                attachShow.setVisibility(View.GONE);
            }
        });
        mEditTextContent = faceView.getInnerEditText();
        mSend = faceView.getInnerEditButton();
        // The inner button gets the id btn_news_send so that onClick can route it; it starts
        // hidden, and the TextWatcher shows it once the field has text.
        mSend.setId(R.id.btn_news_send);
        mSend.setVisibility(View.GONE);
        ll_menu_contain = (LinearLayout) findViewById(R.id.ll_menu_contain);
        rl_menu_contain = (RelativeLayout) findViewById(R.id.rl_menu_contain);
        loadStateView = (TextView) findViewById(R.id.tv_news_getflag);
        keyboard = (ImageView) findViewById(R.id.iv_news_keyboard);
        FrameLayout contain = (FrameLayout) findViewById(R.id.fl_contain_view);
        // getHolder uses viewType as an index into getData(), so the holder class is chosen from
        // the MsgType of the message at that index.
        pullListViewHolder = new PullListViewHolder<ServiceMSGPayload>(this) {
            @Override
            protected BaseHolder<ServiceMSGPayload> getHolder(int viewType) {
                BaseHolder<ServiceMSGPayload> holder = null;
                ServiceMSGPayload data = this.getData().get(viewType);
                String msgType = data.MsgType;
                // Received text and image rows carry the node's icon, while sent ones (below)
                // carry the user's mask icon; the icon is written into the payload before the
                // holder binds it.
                if ("text".equals(msgType) || "image".equals(msgType)) {
                    data.nodeIcon = nodeIcon;
                    holder = new NewsServiceChatReceiveItemHolder(mContext) {
                        @Override
                        public void _onContentClick() {
                            onClickPic(getData());
                        }
                        @Override
                        protected void _onIconClick() {
                            _onClickIconRece();
                        }

                        @Override
                        protected void _onLongClick(View v, ServiceMSGPayload data) {
                            chatOnLongClick(getData());
                        }
                    };
                } else if ("text_send".equals(msgType) || "image_send".equals(msgType)) {
                    data.nodeIcon = NickInfo.getMaskIcon();
                    holder = new NewsServiceChatSendItemHolder(mContext) {
                        @Override
                        public void _onContentClick() {
                            onClickPic(getData());
                        }
                        @Override
                        protected void _onIconClick() {
                            _onClickIconSend();
                        }

                        @Override
                        protected void _onLongClick(View v, ServiceMSGPayload data) {
                            chatOnLongClick(getData());
                        }
                    };
                } else if ("news".equals(msgType)) {
                    holder = new NewsServiceMsgItemHolder(mContext) {
                        @Override
                        protected void _longClick(ServiceMSGPayload data, int posi) {
                            _newsOnLongClick(data, posi);
                        }
                    };
                } else if ("audio".equals(msgType) || "video".equals(msgType)) {
                    holder = new NewsServiceMediaHolder(mContext) {
                        @Override
                        protected void _onLingClick(ServiceMSGPayload data) {
                            _MediaOnLongClick(data);
                        }
                    };
                } else if ("unknown".equals(msgType)) {
                    holder = new NewsServiceUnknownHolder(mContext) {
                        @Override
                        protected void _onIconClick() {
                            _onClickIconRece();
                        }
                    };
                } else {
                    // A MsgType that no branch above matches ends the activity, so a new message
                    // type needs its own branch here.
                    finish();
                }

                return holder;
            }
        };
        // A transparent selector, so pressing a row shows no list highlight.
        pullListViewHolder.getAbsListView().setSelector(new ColorDrawable(0));
        contain.addView(pullListViewHolder.getRootView());
    }

    private void _onClickIconRece() {
    }

    private void _onClickIconSend() {
        // Tapping the user's own icon on a sent message opens the user's space by mask id.
        ActivitySkipUtils.friendSpaceSkip(this, NickInfo.getMaskId());
    }

    private void onClickPic(ServiceMSGPayload data) {
        // Only image messages open the viewer; a tap on a text bubble does nothing here.
        if ("image".equals(data.MsgType) || "image_send".equals(data.MsgType)) {
            ServiceMsgEngineAble engine = new ServiceMsgEngineImpl(this);
            // Every stored image row for this node is read in "desc" order, newest first, so the
            // viewer can page through all pictures of the chat and not only the tapped one.
            List<ServicePush_XMLDBBean> datas = engine.getImageMsg(nodeId, "desc", 1);
            ArrayList<PhotoResult> PhotoResultDatas = new ArrayList<>();
            int index = -1;
            int i = 0;
            // i counts the rows before the tapped one and index keeps that count; with 5 rows and
            // the third one tapped, index is 2.
            for (ServicePush_XMLDBBean d : datas) {
                if (d._id.equals(data._id)) {
                    index = i;
                } else {
                    i++;
                }
                ServiceMSGPayload payload = JsonUtil.parseObject(d.bean.content, ServiceMSGPayload.class);
                // If any image row's content does not parse or has no MsgType, the whole viewer
                // open is dropped and nothing starts.
                if (payload == null || payload.MsgType == null) {
                    return;
                }
                PhotoResult photoResult = new PhotoResult();
                // Both the high and low definition URLs are the same decoded PicUrl.
                photoResult.setHdPhotoUrl(StringUtil.decodeURL(payload.PicUrl));
                photoResult.setLdPhotoUrl(StringUtil.decodeURL(payload.PicUrl));
                photoResult.setPhotoId(null);
                photoResult.setPhotoName("");
                photoResult.setStatus("1");
                photoResult.setTime("");
                PhotoResultDatas.add(photoResult);
            }
            // After reversing, the photos run oldest first, so the tapped position becomes size -
            // index - 1; in the example above, 5 - 2 - 1 = 2, and a tap on the newest row (index
            // 0) gives the last photo, 4.
            Collections.reverse(PhotoResultDatas);
            Intent intent = new Intent(this, PhotoPagerActivity.class);
            intent.putExtra("photoResult", PhotoResultDatas);
            intent.putExtra("position", PhotoResultDatas.size() - index - 1);
            // The viewer gets "0" for day mode and "1" for night mode.
            intent.putExtra("dis_mode", ModeInfo.isDay() ? "0" : "1");
            startActivity(intent);
        }
    }

    /** 聊天的长按操作 */
    private void chatOnLongClick(final ServiceMSGPayload data) {
        // The dialog has two items: position 0 copies the message text and position 1 deletes the
        // message.
        OperateDialog.createOperateDialog(this)
                .set_ZOnItemClick(new OperateDialog._ZOnItemClick() {
                    @Override
                    public void _onItemClick(int position) {
                        switch (position) {
                            case 0:// 复制
                                if (!"image".equals(data.MsgType) && "image_send".equals(data.MsgType)) {
                                }
                                // Image messages usually carry no Content, so the copy helper's
                                // empty check then shows its empty toast instead of copying.
                                __copyText2Clipboard(data.Content);
                                break;
                            case 1:// 删除
                                __removeItem(data);
                                break;
                        }
                    }
                })
                .show(nodeName, 1);
    }

    private void _newsOnLongClick(final ServiceMSGPayload data, final int posi) {
        OperateDialog.createOperateDialog(this)
                .set_ZOnItemClick(new OperateDialog._ZOnItemClick() {
                    @Override
                    public void _onItemClick(int position) {
                        switch (position) {
                            case 0:// 复制
                                // Copies the chosen article's Url and falls back to its PicLink
                                // when Url is empty; the delete item removes the whole news
                                // message, not just that article.
                                String s = TextUtils.isEmpty(data.Articles.get(posi).item.Url)?data.Articles.get(posi).item.PicLink:data.Articles.get(posi).item.Url ;
                                __copyText2Clipboard(s);
                                break;
                            case 1:// 删除
                                __removeItem(data);
                                break;
                        }
                    }
                })
                .show(nodeName, new String[]{getString(2047148315), getString(2047148340)});
    }

    private void _MediaOnLongClick(final ServiceMSGPayload serviceMSGPayload) {
        OperateDialog.createOperateDialog(this)
                .set_ZOnItemClick(new OperateDialog._ZOnItemClick() {
                    @Override
                    public void _onItemClick(int position) {
                        switch (position) {
                            case 0:// 复制
                                String playUrl = serviceMSGPayload.MediaUrl;
                                String infoId = "";
                                // When the media URL has an "&infoId=" parameter, only its digits
                                // are kept; for "...&infoId=123&x=1" the copied text is the video
                                // prefix constant followed by "123".
                                if (!TextUtils.isEmpty(playUrl) && playUrl.contains("&infoId=")) {
                                    Pattern pattern = Pattern.compile("\\&infoId=[0-9]+");
                                    Matcher matcher = pattern.matcher(playUrl);
                                    // If "&infoId=" is present but no digits follow it, the
                                    // pattern finds nothing, infoId stays empty and the raw
                                    // MediaUrl is copied.
                                    if (matcher.find()) {
                                        String group = matcher.group();
                                        infoId = group.substring(group.lastIndexOf("=") + 1);
                                    }
                                }
                                if (!TextUtils.isEmpty(infoId)) {
                                    __copyText2Clipboard(Constant.XINSHENG_VIDEO + infoId);
                                } else {
                                    __copyText2Clipboard(playUrl);
                                }
                                break;
                            case 1:// 删除
                                __removeItem(serviceMSGPayload);
                                break;
                        }
                    }
                })
                .show(nodeName, new String[]{getString(2047148315), getString(2047148340)});
    }

    private void __removeItem(ServiceMSGPayload data) {
        // The stored row is deleted by _id first and the in-memory payload second, so the list and
        // the store stay in step; the payload is removed from results by the list's equals lookup.
        engine.delMsgById(data._id);
        results.remove(data);
        pullListViewHolder.notifyDataSetChanged();
    }

    /**
     * 复制到粘贴板
     */
    private void __copyText2Clipboard(String str) {
        // A null or empty string stops here with a toast, so the clipboard is never set to an
        // empty value.
        if (TextUtils.isEmpty(str)) {
            ToastEngine.$(getString(R.string.news_copy_null));
            return;
        }
        // The copied text is shown in a toast, then copied, then a second toast follows.
        ToastEngine.$(str);
        StringUtils.copy2Clipboard(this, str);
        ToastEngine.$(getString(2047148316));
    }

    @Override
    protected void initViewListener() {
        keyboard.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The send button is visible only while the field holds text; clearing the field
                // after a send hides it again.
                mSend.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        pullListViewHolder.getAbsListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll start, by touch or fling, hides the soft keyboard and toggles the
                // attach board; a return to idle does nothing.
                if (scrollState != SCROLL_STATE_IDLE) {
                    SoftInputUtil.hiddenSoftInput(ServiceMsgActivity.this, mEditTextContent);
                    faceView.toggleBoard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // faceView calls back into hideKeyboardEvent, onSelectePhoto, onOpenCamera and
        // onOpenExplorer on this activity.
        faceView.setmOnCallBackKeyboardListener(this);
        faceView.setOnAttachListener(this);

        // "new_msg" is the action that fillPayload broadcasts, so this activity's own sent
        // messages and replies also reach the list through this receiver.
        IntentFilter filter = new IntentFilter("new_msg");
        // A day/night switch runs this again: the old receiver goes first.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String type = intent.getStringExtra("type");
                    // Broadcasts without a type are ignored; only "type_service_normal" is passed
                    // on, with the sender's nodeId, and the handler then drops other nodes.
                    if (type == null) return;
                    String nodeId = intent.getStringExtra("nodeId");
                    if (type.equals("type_service_normal")) {
                        handler.obtainMessage(0, nodeId).sendToTarget();
                    }
                }
            }
        };
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(receiver, filter);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String nodtFlag = nodeId;
                    String fromNodeId = (String) msg.obj;
                    // nodeId is non-null once initServiceMSG has passed its check, so broadcasts
                    // from other nodes fall through without any change.
                    if (nodtFlag.equals(fromNodeId)) {//属于本节点
                        // Only the single most recent row of this node is read and marked read
                        // ("1"); two quick messages that both trigger a broadcast each append
                        // whatever row is latest at handling time.
                        ServicePush_XMLDBBean latelyMsg = engine.getLatelyMsg(nodtFlag);
                        if (latelyMsg != null) {
                            engine.upReadState(latelyMsg._id, "1");
                            ServiceMSGPayload payload = JsonUtil.parseObject(latelyMsg.bean.content, ServiceMSGPayload.class);
                            if (payload == null || payload.MsgType == null) {//不支持的数据协议
                                ToastEngine.$(getString(2047148329) + latelyMsg.bean.content);
                            } else {
                                // The stored type wins over the JSON's, as in the paged load.
                                payload.MsgType = latelyMsg.msgType;
                                payload._id = latelyMsg._id;
                                results.add(payload);
                                // The whole list is handed over again, and the view then scrolls
                                // to the last row, where the newest message sits.
                                pullListViewHolder.setData(results);
                                pullListViewHolder.gotoLastItem();
                            }
                        }
                    }
                    break;
                case 1:
                    String content = (String) msg.obj;
                    // The JSON is written to the service info store every time, including when it
                    // came from that same cache in getMenu; a null or empty list, for example from
                    // text that is not a JSON array, switches to the input view.
                    List<ServiceMenuInfoBean> beanList = JsonUtil.parseArray(content, ServiceMenuInfoBean.class);
                    ServiceInfo_DBBean bean = new ServiceInfo_DBBean();
                    bean.items_node = nodeId;
                    bean.nodeMenu = content;
                    infoEngine.addServiceInfo(bean);
                    // This branch can run twice per load, first with the cached menu and then with
                    // the IM reply; initMenu clears old items first, so the second call replaces
                    // the first.
                    if (beanList != null && beanList.size() > 0)
                        initMenu(beanList);
                    else
                        showTalkView();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this activity: initServiceMSG swaps the node fields and reloads page
        // one and the menu for the node in that intent.
        initServiceMSG(intent);
    }

    @Override
    protected void initViewData() {
        // Both engines must exist before initServiceMSG starts the loader and before any "new_msg"
        // broadcast reaches the handler, which uses engine directly.
        engine = new ServiceMsgEngineImpl(this);
        infoEngine = new ServiceInfoEngineImpl(this);
        Intent intent = getIntent();
        initServiceMSG(intent);
    }

    private void initServiceMSG(Intent intent) {
        // The bean is read and assigned to result in the same test; an intent without it falls to
        // the else branch, which shows a toast and ends the activity.
        if (intent != null && (result = (ServiceNumResult) intent.getSerializableExtra("serviceInfos")) != null) {
            nodeId = result.nodeID;
            nodeIcon = result.nodeIcon;
            nodeName = result.nodeName;
            nodedes = result.description;
            // A bean without a node id cannot drive any query, so the activity ends here before
            // any load or command starts.
            if (nodeId == null) {
                ToastEngine.$(getString(2047148615));
                finish();
                return;
            }
            setActivityTitle(nodeName);
            // The page protocol is served from the local store, not the network: loadSelfService
            // reads the page and the limit back out of the request URL.
            IProtPageAble<ServicePush_XMLDBBeanWapper> protocol = ProtocolEngine.get().getPageProtocol(this, new ZSelfServicelProt<ServicePush_XMLDBBeanWapper>() {
                @Override
                public ServicePush_XMLDBBeanWapper loadSelfService() {
                    // When the URL lacks the parameters, page 0 with 20 rows is read;
                    // "...&p=3&limit=20" reads page "3" with 20 rows.
                    int p = 0;
                    int limit = 20;
                    String url = getReqUrl();
                    Pattern pattern = Pattern.compile("&p=(\\d+)");
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.find()) {
                        String group = matcher.group(1);
                        p = ParseUtils.parseInt(group);
                    }
                    Pattern patternLimit = Pattern.compile("&limit=(\\d+)");
                    Matcher matcherLimit = patternLimit.matcher(url);
                    if (matcherLimit.find()) {
                        String groupLimit = matcherLimit.group(1);
                        limit = ParseUtils.parseInt(groupLimit);
                    }
                    ServicePush_XMLDBBeanWapper wapper = new ServicePush_XMLDBBeanWapper();
                    // Rows come back newest first because of the "desc" order; onResponse reverses
                    // each page.
                    wapper.result = engine.getLatelyMsgs(p + "", limit + "", "desc", nodeId);
                    return wapper;
                }
            });
            ZPageCallImpl<ServicePush_XMLDBBeanWapper> zPageCall = new ZPageCallImpl<ServicePush_XMLDBBeanWapper>(this, protocol, null, pullListViewHolder, ZPageCallImpl.PULL_MODE_REVERSE) {
                private List<ServiceMSGPayload> data;

                @Override
                public void onResponse(ServicePush_XMLDBBeanWapper response, int startP, int p, int limit) {
                    // The base class handles its paging state first; the list built here is then
                    // what curDataSize reports as the size of this page.
                    super.onResponse(response, startP, p, limit);
                    data = new ArrayList<>();
                    for (ServicePush_XMLDBBean dbbean : response.result) {
                        ServiceMSGPayload payload_tmp = JsonUtil.parseObject(dbbean.bean.content, ServiceMSGPayload.class);
                        // The type stored with the row overrides whatever type the JSON carried,
                        // so the holder choice follows the stored type; a row that is not JSON
                        // shows as its stored "unknown".
                        if (payload_tmp == null) {
                            payload_tmp = new ServiceMSGPayload();
                        }
                        payload_tmp.MsgType = dbbean.msgType;
                        payload_tmp._id = dbbean._id;
                        if (TextUtils.isEmpty(payload_tmp.nodeIcon)) {
                            payload_tmp.nodeIcon = nodeIcon;
                        }
                        data.add(payload_tmp);
                        // Unread rows ("0") are marked read as they are loaded.
                        if ("0".equals(dbbean.msgState)) {
                            engine.upReadState(dbbean._id, "1");
                        }
                    }
                    // For example, a page with ids 9, 8, 7 becomes 7, 8, 9; inserted ahead of rows
                    // 10 to 12 already shown, it gives 7 to 12 in order.
                    Collections.reverse(data);
                    // The first page replaces the rows shown (a reload or a new intent); a later,
                    // older page is inserted ahead of them.
                    if (p == getProtocol().getPageStartPage()) {
                        results.clear();
                        results.addAll(data);
                    } else {
                        results.addAll(0, data);
                    }
                    pullListViewHolder.setData(results);
                    // Selecting the index equal to the page size keeps the row that was on top
                    // before the insert in view, rather than jumping to the oldest row.
                    pullListViewHolder.setSelection(data.size());
                }

                @Override
                protected int curDataSize(ServicePush_XMLDBBeanWapper response, int startP, int p, int limit) {
                    return data.size();
                }

                @Override
                public void onErrorResponse(int code, @NonNull String msg) {
                    super.onErrorResponse(code, msg);
                }
            };
            zPageCall.setResponseClazz(ServicePush_XMLDBBeanWapper.class);
            // The URL is set empty, so the page and limit values that loadSelfService parses can
            // only come from what the page call adds to it.
            protocol.setReqUrl("").setListener(zPageCall);
            protocol.loadData();
            // After the load starts, every message of this node is marked read in the store.
            engine.upReadAllState(nodeId, "1");
            getMenu();
        } else {
            ToastEngine.$(getString(2047148329));
            finish();
        }
    }

    /** 获取自定义菜单 */
    private void getMenu() {
        Command command = new Command();
        command.setNode(nodeId);
        command.setCode("#hx_getMenu");
        // A cached menu is shown at once through the handler; the IM command below then asks for a
        // fresh one, and its reply replaces it.
        ServiceInfo_DBBean infoBean = infoEngine.getServiceInfoByNodeID(nodeId);
        if (infoBean != null && !TextUtils.isEmpty(infoBean.nodeMenu)) {
            handler.obtainMessage(1, infoBean.nodeMenu).sendToTarget();
        }
        IMManager.ImCMD cmd = getImCMD(command);
        // Shows the loading view; doAfterCMD in the callback hides it again.
        doBeforeCMD();
        IMManager.getInstence().doImCmd(cmd, new IMManager.ImCmdListener() {
            @Override
            public void onDoCmdComplete(String result, boolean flag) {
                doAfterCMD();
                if (TextUtils.isEmpty(result)) {
                    // An empty reply switches to the input view, even if a cached menu was shown a
                    // moment earlier.
                    showTalkView();
                } else {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @NonNull
    private IMManager.ImCMD getImCMD(Command command) {
        IMManager.ImCMD cmd = new IMManager.ImCMD();
        // Every service command uses cmdType 4 and sends the three params nodeId, code and content
        // taken from the command.
        cmd.cmdType = 4;
        cmd.cmdParams.put("nodeId", command.getNode());
        cmd.cmdParams.put("code", command.getCode());
        cmd.cmdParams.put("content", command.getText());
        return cmd;
    }

    private void initMenu(List<ServiceMenuInfoBean> beanList) {
        // Old items are removed first, so a second call (cached menu, then reply) does not add
        // duplicates.
        ll_menu_contain.removeAllViews();
        for (final ServiceMenuInfoBean bean : beanList) {
            TextView tv = new TextView(this);
            tv.setSingleLine();
            tv.setGravity(Gravity.CENTER);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            // The text style resource is chosen by day or night mode.
            tv.setTextAppearance(this, ModeInfo.isDay() ? 2047279134 : 2047279150);
            tv.setText(bean.name);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSecondaryMenu(bean.id, (TextView) v, bean.children);
                }
            });
            // Zero width with weight 1 splits the row evenly, so three items each get one third of
            // the bar.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            params.gravity = Gravity.CENTER;
            ll_menu_contain.addView(tv, params);
        }
        ll_menu_contain.invalidate();
    }

    private void showSecondaryMenu(final String id, TextView tv, final List<ServiceMenuInfoBean.ServiceMenuChildrenBean> children) {
        // An item without children sends its click command at once, and there is no popup to
        // dismiss.
        if (children == null) {
            clickMenuCommand(id, null);
        } else {
            final ServiceMenuPopu popu = new ServiceMenuPopu(this);
            popu.setData(children);
            ((MesureListView) popu.getMesureListViewHolder().getRootView()).setMaxListViewWidth(tv.getWidth());
            popu.getMesureListViewHolder().getRootView().measure(0, 0);
            int width = popu.getContentView().getMeasuredWidth();
            int height = popu.getMaxHeight();
            // The height passed is the popup's max height plus half the gap between the menu bar
            // and the item; a 120 px bar and an 80 px item add 20.
            popu.showPViewTop(tv, width, height + (rl_menu_contain.getHeight() - tv.getHeight()) / 2);
            popu.setOnPopuItemClickListener(new OnPopuItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    clickMenu(children.get(position), popu);
                }
            });
        }


    }

    private void clickMenu(ServiceMenuInfoBean.ServiceMenuChildrenBean bean, final ServiceMenuPopu popu) {
        clickMenuCommand(bean.id, popu);
    }

    private void clickMenuCommand(String id, final ServiceMenuPopu popu) {
        // Sends "#hx_clickMenu" with the menu id as text; a non-empty reply is stored by
        // fillPayload and then appears through the broadcast path.
        Command command = new Command();
        command.setNode(nodeId);
        command.setCode("#hx_clickMenu");
        command.setText(id);
        // The popup is dismissed on the main thread after a short sleep on a separate thread,
        // while the command goes out at once.
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(77);
                ContextManager.doInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (popu != null)
                            popu.dismiss();
                    }
                });
            }
        }.start();
        IMManager.ImCMD cmd = getImCMD(command);
        doBeforeCMD();
        IMManager.getInstence().doImCmd(cmd, new IMManager.ImCmdListener() {
            @Override
            public void onDoCmdComplete(String result, boolean flag) {
                doAfterCMD();
                if (!TextUtils.isEmpty(result))
                    fillPayload(result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The right action button opens the detail screen with the same service bean and ends this
        // activity.
        if (i == R.id.iv_top_container_2) {
            Intent intent_de = new Intent(this, ServiceDetailActivity.class);
            intent_de.putExtra("serviceInfos", result);
            intent_de.putExtra("fromflag", "___z____!");
            startActivity(intent_de);
            this.finish();
        } else if (i == R.id.iv_news_keyboard) {
            // The keyboard icon switches from the menu bar to text input.
            showTalkView();
        } else if (i == R.id.btn_news_send) {
            String text = mEditTextContent.getText().toString();
            // An empty field gives a toast instead of a send; the button is normally hidden then
            // anyway.
            if (TextUtils.isEmpty(text)) {
                ToastEngine.$(getString(R.string.news_enter_content));
            } else {
                _sendText2Service(text);
            }
        }
    }

    private void showTalkView() {
        // INVISIBLE, not GONE, so the menu bar keeps its space in the layout while the input view
        // shows.
        ll_menu_contain.setVisibility(View.INVISIBLE);
        faceView.setVisibility(View.VISIBLE);
        mEditTextContent.requestFocus();
    }

    private void _sendText2Service(final String text) {
        // The text is echoed locally first: a "text_send" payload is stored through fillPayload,
        // which broadcasts, so the list shows it before the server answers.
        ServiceMSGPayload payload = new ServiceMSGPayload();
        payload.Content = text;
        // CreateTime is the current epoch time in milliseconds, as a string.
        payload.CreateTime = System.currentTimeMillis() + "";
        payload.MsgType = "text_send";
        String content = JSON.toJSONString(payload);
        fillPayload(content);
        mEditTextContent.setText("");
        faceView.toggleBoard();
        doBeforeCMD();
        Command command = new Command();
        command.setNode(nodeId);
        command.setCode("#hx_input");
        command.setText(text);
        IMManager.ImCMD cmd = getImCMD(command);
        // Any non-empty reply is stored and shown as a separate received message.
        IMManager.getInstence().doImCmd(cmd, new IMManager.ImCmdListener() {
            @Override
            public void onDoCmdComplete(String result, boolean flag) {
                doAfterCMD();
                if (!TextUtils.isEmpty(result))
                    fillPayload(result);
            }
        });
    }

    private void _sendImage2Service(final String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // Decoding and encoding run off the main thread; fillPayload is called from that
        // background thread, and its broadcast still reaches the list on the main thread through
        // the receiver and handler.
        new AsyncTask<Void, Void, Command>() {

            @Override
            protected void onPreExecute() {
                loadStateView.setVisibility(View.VISIBLE);
            }

            @Override
            protected Command doInBackground(Void... params) {
                // A file that is not a picture is neither stored nor sent.
                Bitmap bitmap = BitmapFactory.decodeFile(uri);
                if (bitmap == null) {
                    return null;
                }
                ServiceMSGPayload payload = new ServiceMSGPayload();
                payload.CreateTime = System.currentTimeMillis() + "";
                payload.MsgType = "image_send";
                payload.PicUrl = "file://" + uri;
                String content = JSON.toJSONString(payload);
                fillPayload(content);
                Command command = new Command();
                command.setNode(nodeId);
                command.setCode("#hx_input");
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                // PNG is lossless and ignores the quality value; the bytes are sent as Base64
                // text, where DEFAULT inserts a line break every 76 characters.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bout);
                String text = Base64.encodeToString(bout.toByteArray(), Base64.DEFAULT);
                command.setText(text);
                return command;
            }

            @Override
            protected void onPostExecute(Command command) {
                // onPreExecute showed the loading view, so the failure path has to hide it here
                // before the toast.
                if (command == null) {
                    doAfterCMD();
                    ToastEngine.$(getString(R.string.news_send_failure));
                    return;
                }
                IMManager.ImCMD cmd = getImCMD(command);
                IMManager.getInstence().doImCmd(cmd, new IMManager.ImCmdListener() {
                    @Override
                    public void onDoCmdComplete(String result, boolean flag) {
                        // After the reply, the input is cleared, the keyboard is hidden, the board
                        // is toggled and the loading view is hidden, in that order.
                        mEditTextContent.setText("");
                        SoftInputUtil.hiddenSoftInput(ServiceMsgActivity.this, mEditTextContent);
                        faceView.toggleBoard();
                        doAfterCMD();
                        if (!TextUtils.isEmpty(result))
                            fillPayload(result);
                    }
                });
            }

        }.execute();
    }

    private void fillPayload(String content) {
        // Empty content is ignored, so neither an empty reply nor an empty send creates a row.
        if (!TextUtils.isEmpty(content)) {
            ServiceMSGPayload payload = JsonUtil.parseObject(content, ServiceMSGPayload.class);
            // A payload that fails the content check is stored as "unknown", so getHolder gives it
            // the unknown-message holder instead of ending the activity. A reply that is not JSON
            // is stored as "unknown" too.
            if (payload == null) {
                payload = new ServiceMSGPayload();
            }
            if (!ServiceMSGPayload.contentEfficiencyCheck(payload)) {
                payload.MsgType = "unknown";
            }
            ServicePush_XMLDBBean dbBean = new ServicePush_XMLDBBean();
            dbBean.bean.content = content;
            // The item, node and sender fields are all set to nodeId, so getLatelyMsg(nodeId) in
            // the handler finds this row as the latest one.
            dbBean.bean.item_id = nodeId;
            dbBean.bean.items_node = nodeId;
            dbBean.bean.message_from = nodeId;
            dbBean.bean.message_id = "";
            // Every row stored here is marked read ("1"), because it is shown at once and never
            // counts as unread.
            dbBean.msgState = "1";
            dbBean.msgType = payload.MsgType;
            dbBean.bean.message_to = "";
            engine.addMsg(dbBean);

            Intent intent = new Intent("new_msg");
            intent.putExtra("type", "type_service_normal");
            intent.putExtra("nodeId", nodeId);
            // An ordered broadcast with no permission; this activity's own receiver turns it into
            // handler message 0.
            sendOrderedBroadcast(intent, null);
        }
    }

    @Override
    public void onOpenExplorer() {
    }

    @Override
    public void onSelectePhoto() {
        // Opens the gallery for PIC_SEND_NUM pictures; the result comes back in onActivityResult
        // under REQUEST_GALLERY.
        GalleryHelper.openGallery(this, PIC_SEND_NUM, null);
    }

    @Override
    public void onOpenCamera() {
        // The helper returns the file the camera will write, kept for onActivityResult under
        // REQUEST_CAMERA.
        openCameraFile = GalleryHelper.openCamera(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == GalleryHelper.REQUEST_GALLERY) {//从相册里面选择照片
                ArrayList<PhotoBean> imagePaths = (ArrayList<PhotoBean>) data.getSerializableExtra("imagePaths");
                if (imagePaths == null || imagePaths.size() == 0) {
                    ToastEngine.$(ResourceUtil.getString(R.string.news_unselectpic));
                } else {
                    // Only the first selected picture is sent.
                    String path = imagePaths.get(0).path;
                    _sendImage2Service(path);
                }
            } else if (requestCode == GalleryHelper.REQUEST_CAMERA && openCameraFile != null) {
                // The camera result carries no path itself, so the file kept in onOpenCamera is
                // sent.
                _sendImage2Service(openCameraFile.getAbsolutePath());
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back first goes to the board; the activity closes only when toggleBoard returns false.
        if (!faceView.toggleBoard()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver last registered in initViewListener.
        unregisterReceiver(receiver);
    }

    @Override
    protected int getContentLayoutId() {
        // The layout follows the current mode, which is why onDisModeChange must reload the
        // content view and look up every view again.
        return ModeInfo.isDay() ? R.layout.my_news_addservice_msgdetail : R.layout.my_news_addservice_msgdetail_night;
    }

    protected void doAfterCMD() {
        // The loading view is a single flag, not a counter: whichever command finishes first hides
        // it, even if another one is still pending.
        loadStateView.setVisibility(View.GONE);
    }

    protected void doBeforeCMD() {
        loadStateView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void changeHwaData() {
        super.changeHwaData();
        // Reports a page view with a fixed id and no extra values.
        HwaManager.get().performPv(2047475801, new String[]{});
    }

    @Override
    public void hideKeyboardEvent() {
        // Called by faceView when it needs the soft keyboard hidden for the input field.
        SoftInputUtil.hiddenSoftInput(this, mEditTextContent);
    }
}
