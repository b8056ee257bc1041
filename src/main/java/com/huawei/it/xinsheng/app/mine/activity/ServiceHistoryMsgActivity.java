/*
 * Shows one service account's message history as a pull-to-refresh list, with picture viewing and
 * copy actions on its items. initViewData reads the ServiceNumResult passed as "serviceInfos" and
 * starts a paged, cache-backed request for that node and the user's XMPP jid. Each page's payload
 * strings are parsed, invalid payloads are retyped as "unknown", and the page is merged into the
 * shared results list. The list holder built in initContentView picks a row holder from each
 * payload's MsgType, and those rows call back into the click and long-press handlers. The
 * long-press handlers open an OperateDialog titled nodeName and copy text or URLs to the
 * clipboard.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.it.xinsheng.app.mine.Constant;
import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.Parsers;
import com.huawei.it.xinsheng.app.mine.holder.NewsServiceChatReceiveItemHolder;
import com.huawei.it.xinsheng.app.mine.holder.NewsServiceChatSendItemHolder;
import com.huawei.it.xinsheng.app.mine.holder.NewsServiceMediaHolder;
import com.huawei.it.xinsheng.app.mine.holder.NewsServiceMsgItemHolder;
import com.huawei.it.xinsheng.app.mine.holder.NewsServiceUnknownHolder;
import com.huawei.it.xinsheng.app.mine.http.ZJSONObjectProtocol;
import com.huawei.it.xinsheng.app.mine.ui.OperateDialog;
import com.huawei.it.xinsheng.app.mine.utils.StringUtils;
import com.huawei.it.xinsheng.lib.mjet2.MjetUtil;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceMSGPayload;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceMessageBean;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceNumBean;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.Constants;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.PhotoPagerActivity;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.PhotoResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import z.td.component.holder.PullListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZPageCallImpl;
import z.td.component.protocol.publics.protocol.IProtNetAble;
import z.td.component.protocol.publics.protocol.IProtPageAble;
import z.td.component.protocol.publics.protocol.impl.ZLocalCacheProt;
import z.td.component.utils.StringUtil;

/**
 * 服务号历史消息
 *
 */
public class ServiceHistoryMsgActivity extends AppBaseActivity {
    /**
     * Filled from the incoming service info in initViewData and used to build the history request
     * URL.
     */
    private String nodeId = "";
    /**
     * Avatar of the service account, copied onto each received text or image payload so the
     * receive row can show it.
     */
    private String nodeIcon;
    /**
     * Title of every long-press OperateDialog opened from this screen.
     */
    private String nodeName;
    private ZJSONObjectProtocol protocol;
    private View view;
    /**
     * Service info from the launching intent; when it is absent, initViewData finishes the
     * activity.
     */
    private ServiceNumBean.ServiceNumResult result;
    /**
     * 全部服务号消息集合
     */
    private List<ServiceMSGPayload> results = new ArrayList<>();
    /**
     * 消息列表
     */
    private PullListViewHolder<ServiceMSGPayload> pullListViewHolder;

    /**
     * 初始化标题
     */
    @Override
    protected void initActionBarView(boolean showDis) {
        super.initActionBarView(showDis);
        setActivityTitle(R.string.news_history_message);
        openActivityBackAction(null);
    }

    /**
     * 日夜间切换
     *
     * @param isDay
     */
    @Override
    public void onDisModeChange(boolean isDay) {
        // After reloadContentView the init calls run in the order the screen needs:
        // initContentView builds a new pullListViewHolder before initViewData binds a new page
        // callback to it, so the history is requested again for the rebuilt list.
        reloadContentView();
        initContentView(null);
        initActionBar();
        initViewData();
        initViewListener();
        initDayOrNight(getDayOrNight());
    }

    /**
     * Both layouts must contain news_view_divider and news_service_contain, because
     * initContentView looks up both ids without checking for null.
     */
    protected int getContentLayoutId() {
        return ModeInfo.isDay() ? R.layout.my_news_addservice_msgdetail : R.layout.my_news_addservice_msgdetail_night;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        view = findViewById(R.id.news_view_divider);
        view.setVisibility(View.GONE);
        FrameLayout contain = (FrameLayout) findViewById(R.id.news_service_contain);
        // The row holder is chosen per position from the payload's MsgType; for example
        // "image_send" gets a send-side chat row showing the user's own masked icon, while "news"
        // gets an article row whose long press passes the index of the pressed article.
        pullListViewHolder = new PullListViewHolder<ServiceMSGPayload>(this) {
            @Override
            protected BaseHolder<ServiceMSGPayload> getHolder(int pos) {
                BaseHolder holder;
                ServiceMSGPayload data = getData().get(pos);
                String msgType = data.MsgType;
                /**
                 * 判断消息类别
                 */
                if ("text".equals(msgType)
                        || "image".equals(msgType)) {
                    /**
                     * 接收文本消息or文件
                     */
                    data.nodeIcon = nodeIcon;//头像地址
                    // Text and image messages share one receive holder, so a tap on a text row
                    // also reaches _onClickPic, which acts only for image types.
                    holder = new NewsServiceChatReceiveItemHolder(mContext) {
                        @Override
                        public void _onContentClick() {
                            _onClickPic(getData());
                        }

                        @Override
                        protected void _onLongClick(View view, ServiceMSGPayload data) {
                            ToastEngine.$(getString(R.string.news_long_click));
                            _chatOnLongClick(getData());
                        }
                    };
                } else if ("text_send".equals(msgType)
                        || "image_send".equals(msgType)) {
                    /**
                     * 发送文本消息or文件
                     */
                    data.nodeIcon = NickInfo.getMaskIcon();//头像地址--从自己本地获取
                    holder = new NewsServiceChatSendItemHolder(mContext) {
                        @Override
                        public void _onContentClick() {
                            _onClickPic(getData());
                        }

                        @Override
                        protected void _onLongClick(View view, ServiceMSGPayload data) {
                            ToastEngine.$(getString(R.string.news_long_click));
                            _chatOnLongClick(getData());
                        }
                    };
                } else if ("audio".equals(msgType)
                        || "video".equals(msgType)) {
                    /**
                     * 接收音频视频消息
                     */
                    holder = new NewsServiceMediaHolder(mContext) {
                        @Override
                        protected void _onLingClick(ServiceMSGPayload data) {
                            ToastEngine.$(getString(R.string.news_long_click_two));
                            // Media rows hand their payload directly to the media copy dialog.
                            _MediaOnLongClick(data);
                        }
                    };
                } else if ("news".equals(msgType)) {
                    /**
                     * 接收图文消息
                     */
                    holder = new NewsServiceMsgItemHolder(mContext) {
                        /**
                         * 长按
                         * @param data
                         * @param posi
                         */
                        @Override
                        protected void _longClick(ServiceMSGPayload data,int posi) {
                            ToastEngine.$(getString(R.string.news_long_click_one));
                            // posi selects which entry of data.Articles has its link copied.
                            _newsOnLongClick(data,posi);
                        }
                    };
                } else if ("unknown".equals(msgType)){
                    // Payloads that failed the content check in onResponse arrive here as
                    // "unknown" and get a placeholder row instead of ending the screen.
                    holder = new NewsServiceUnknownHolder(mContext);
                } else {
                    // Any other MsgType counts as a format error: the type is appended to the
                    // toast, the activity finishes, and null is returned for the row.
                    ToastEngine.$(getString(R.string.news_data_format_exception) + msgType);
                    finish();
                    return null;
                }
                return holder;
            }
        };
        contain.addView(pullListViewHolder.getRootView());
    }

    @Override
    protected void initViewListener() {

    }

    /**
     * 历史消息图文长按
     * @param data
     * @param posi
     */
    private void _newsOnLongClick(final ServiceMSGPayload data,final int posi) {
        // The dialog has one "copy URL" item at index 0; it copies the article's Url, or its
        // PicLink when Url is empty, and __copyText2Clipboard only shows a toast if both are
        // empty.
        OperateDialog.createOperateDialog(this).set_ZOnItemClick(new OperateDialog._ZOnItemClick() {
            @Override
            public void _onItemClick(int position) {
                if(position == 0){
                    ToastEngine.$(getString(R.string.news_copy_url));
                    String url = !TextUtils.isEmpty(data.Articles.get(posi).item.Url)?data.Articles.get(posi).item.Url:data.Articles.get(posi).item.PicLink;
                    __copyText2Clipboard(url);
                }
            }
        }).show(nodeName, new String[]{getString(R.string.news_copy_url)});
    }

    /**
     * 视频、音频长按
     * @param data
     */
    private void _MediaOnLongClick(final ServiceMSGPayload data) {
        OperateDialog.createOperateDialog(this).set_ZOnItemClick(new OperateDialog._ZOnItemClick() {
            @Override
            public void _onItemClick(int position) {
                // Option 0 copies the media link: a MediaUrl containing "&infoId=" followed by
                // digits has those digits appended to Constant.XINSHENG_VIDEO, and any other URL
                // is copied unchanged.
                switch(position){
                    case 0:
                        ToastEngine.$(getString(R.string.news_copy_url));
                        String url = data.MediaUrl;
                        String reg;
                        String id = "";
                        if(!TextUtils.isEmpty(url) && url.contains("&infoId=")){
                            // The pattern needs at least one digit after "&infoId="; for
                            // "...&infoId=123&x=1" the match is "&infoId=123", and the text after
                            // its last '=' gives id "123".
                            reg = "\\&infoId=[0-9]+";
                            Pattern pattern1 = Pattern.compile(reg);
                            Matcher matcher1 = pattern1.matcher(url);
                            if(matcher1.find()){
                                String trim = matcher1.group();
                                id = trim.substring(trim.lastIndexOf("=")+1);
                            }
                        }
                        // id stays empty when the marker is missing or has no digits after it; the
                        // raw URL, even if empty, is then passed on and the copy helper handles
                        // it.
                        if(TextUtils.isEmpty(id)){
                            //URL地址有问题，直接复制原有地址
                            __copyText2Clipboard(url);
                        }else{
                            //URL地址正常,新增前缀
                            __copyText2Clipboard(Constant.XINSHENG_VIDEO + id);
                        }
                        break;
                }
            }
        }).show(nodeName, new String[]{getString(R.string.news_copy_url)});
    }

    /**
     * 图片点击事件
     */
    private void _onClickPic(ServiceMSGPayload data) {
        // Only image payloads open the viewer. It receives a one-item list whose high- and
        // low-definition URLs are both the decoded PicUrl, a start position of 0, and "0" for day
        // or "1" for night mode.
        if ("image".equals(data.MsgType)
                || "image_send".equals(data.MsgType)) {
            if (results == null) {
                return;
            }
            //大图查看
            ArrayList<PhotoResult> photoResults = new ArrayList<>();
            PhotoResult photoResult = new PhotoResult();
            photoResult.setHdPhotoUrl(StringUtil.decodeURL(data.PicUrl));
            photoResult.setLdPhotoUrl(StringUtil.decodeURL(data.PicUrl));
            photoResult.setPhotoId(null);
            photoResult.setPhotoName("");
            photoResult.setTime("");
            photoResult.setStatus("1");
            photoResults.add(photoResult);

            Intent intent = new Intent(this, PhotoPagerActivity.class);
            intent.putExtra("photoResult", photoResults);
            intent.putExtra("position", 0);
            intent.putExtra("dis_mode", ModeInfo.isDay() ? "0" : "1");
            startActivity(intent);
        }
    }

    /**
     * Offers one "copy text" item, which copies the payload's Content for both text and image
     * rows.
     */
    private void _chatOnLongClick(final ServiceMSGPayload data) {
        OperateDialog.createOperateDialog(this).set_ZOnItemClick(new OperateDialog._ZOnItemClick() {
            @Override
            public void _onItemClick(int position) {

                if (!"image".equals(data.MsgType) && "image_send".equals(data.MsgType)) {

                }
                switch (position) {
                    case 0:
                        ToastEngine.$(getString(R.string.news_copy_text));
                        __copyText2Clipboard(data.Content);
                        break;
                }

            }
        }).show(nodeName, new String[]{getString(R.string.news_copy_text)});
    }

    /**
     * 复制文字到粘贴板
     *
     * @param text
     */
    private void __copyText2Clipboard(String text) {
        // Null or empty text only shows a "nothing to copy" toast, so callers can pass fields that
        // may be missing without checking them first.
        if(TextUtils.isEmpty(text)){
            ToastEngine.$(getString(R.string.news_copy_null));
        }else{
            StringUtils.copy2Clipboard(this, text);
            ToastEngine.$(R.string.news_copy_success);
        }
    }

    @Override
    protected void initViewData() {
        /**
         * 接收传的过来的参数
         */
        Intent intent = getIntent();
        // A ServiceNumResult must arrive as the "serviceInfos" serializable extra; without it two
        // error toasts are shown and the activity finishes before any request is built.
        result = intent != null ? (ServiceNumBean.ServiceNumResult) intent.getSerializableExtra("serviceInfos") : null;
        if (result != null) {
            nodeId = result.nodeID;
            nodeIcon = result.nodeIcon;
            nodeName = result.nodeName;
        } else {
            ToastEngine.$(getString(R.string.news_error_five));
            ToastEngine.$(getString(R.string.news_error));
            finish();
            return;
        }
        String xmppDomain = UserInfo.getXMPPDomain();
        // The jid joins the connected account, "@", the XMPP domain and the fixed resource
        // "/xinsheng", and it goes into the history URL together with nodeId.
        String jid = UserInfo.getConnectAccount() + "@" + xmppDomain + "/xinsheng";
        IProtPageAble<ServiceMessageBean> mProtocolPage = ProtocolEngine.get().getUnionPageCacheNetProtocol(this);
        // Page numbers and sizes are sent under "currPage" and "pageSize", and the callback is
        // bound to pullListViewHolder, so initContentView must already have created it.
        mProtocolPage.setReqUrl(Constants.getHistoryMsg(nodeId, jid)).setPageLimitName("pageSize")
                .setPagePName("currPage").setListener(new ZPageCallImpl<ServiceMessageBean>(this.getApplicationContext(), mProtocolPage, ServiceMessageBean.class, pullListViewHolder, ZPageCallImpl.PULL_MODE_NORMAL) {
            // The most recently parsed page, kept so that curDataSize can report its size.
            private List<ServiceMSGPayload> list;

            @Override
            public void onResponse(ServiceMessageBean response, int inputP, int currP, int limit) {
                // Payload strings are collected in response order and parsed in one batch; a
                // response with null items leaves results and the list unchanged.
                if (response.items != null) {
                    List<String> payloads = new ArrayList<>();
                    for (ServiceMessageBean.Items item : response.items) {
                        payloads.add(item.payload);
                    }
                    list = Parsers.parseServiceMSGPayload(payloads);

                    for (ServiceMSGPayload item : list) {
                        // Payloads that fail contentEfficiencyCheck are relabelled "unknown", so
                        // getHolder shows a placeholder for them instead of finishing the
                        // activity.
                        boolean itemCheck = ServiceMSGPayload.contentEfficiencyCheck(item);
                        if(!itemCheck){
                            item.MsgType = "unknown";
                        }
                    }

                    // The first page replaces the accumulated results and later pages are
                    // appended; for example, a refresh after three loaded pages leaves only the
                    // new first page before the full list is set on the holder.
                    if (isFirstPage()) {
                        results.clear();
                        results.addAll(list);
                    } else {
                        results.addAll(list);
                    }
                    pullListViewHolder.setData(results);
                }
            }

            @Override
            protected int curDataSize(ServiceMessageBean response, int inputP, int currP, int limit) {
                // Reports only this page's parsed size, or 0 when the response has no items.
                return response.items == null ? 0 : list.size();
            }

            @Override
            public void onErrorResponse(int errorCode, @NonNull String errorMsg) {
                super.onErrorResponse(errorCode, errorMsg);
            }
        });

        // The Cookie header is added to the network layer beneath the cache wrapper before
        // loadData, so the first request already carries it.
        IProtNetAble proNet = mProtocolPage.getWappedProt(ZLocalCacheProt.class).getWappedProt(IProtNetAble.class);
        proNet.addReqHeader("Cookie", MjetUtil.getSSOCookie(this));
        mProtocolPage.loadData();
    }

    @Override
    protected void changeHwaData() {
        super.changeHwaData();
        // Page-view reporting runs after the base class's own handling.
        HwaManager.get().performPv(2047475809);
    }
}
