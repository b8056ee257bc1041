/*
 * Shows the signed-in user's activity feed in a pull-to-refresh list, lets the user comment on
 * feed items or post a new signature through one shared face-input popup, and polls for unread
 * comment notifications. Feed pages are fetched by requestDynamicData into the actions list, which
 * ActionAdapter renders. Each row's comment view is tagged with TAG plus its row index, so a
 * finished comment request can find that view again. Submitting from the popup stores content and
 * position in fields and picks a request by the item's action type. Each success callback then
 * re-locates the item with restoreCommentTarget before appending the new comment locally. onResume
 * starts a 30-second notification poll and registers a nickname-change receiver, and onPause stops
 * both; notifications are kept in NewsNotiFy and saved as JSON through DynamicEngine, so
 * onCreateView can restore them.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.FriendListActivity;
import com.huawei.it.xinsheng.app.mine.activity.NewsNotityActivity;
import com.huawei.it.xinsheng.app.mine.bean.NewsNotifyResult;
import com.huawei.it.xinsheng.app.mine.bean.Parsers;
import com.huawei.it.xinsheng.app.mine.db.DynamicEngine;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.app.mine.listener.OnLeftViewDataListener;
import com.huawei.it.xinsheng.app.mine.ui.NewsNotifyView;
import com.huawei.it.xinsheng.lib.publics.bbs.activity.ThreadActivity;
import com.huawei.it.xinsheng.lib.publics.bbs.util.RequestParameter;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppPublicsManager;
import com.huawei.it.xinsheng.app.mine.bean.ActionResult;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.widget.cardview.SelectableTextView;
import com.huawei.it.xinsheng.lib.publics.widget.cardview.ThumbnailLinearLayout;
import com.huawei.it.xinsheng.lib.publics.widget.commentsListView.CommentsListView;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.DialogUtil;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.UploadProgressDialog;
import com.huawei.it.xinsheng.lib.publics.widget.face.FaceInputPopupWindow;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.PhotoPagerActivity;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;
import z.td.component.utils.LogUtil;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.StringUtil;
import z.td.component.utils.TimeUtils;

import static com.huawei.it.xinsheng.app.mine.utils.DyConstants.TYPE_FORUM_TOPIC;
import static com.huawei.it.xinsheng.app.mine.utils.DyConstants.TYPE_GROUP_MSG;
import static com.huawei.it.xinsheng.app.mine.utils.DyConstants.TYPE_GROUP_PHOTO;
import static com.huawei.it.xinsheng.app.mine.utils.DyConstants.TYPE_GROUP_TOPIC;
import static com.huawei.it.xinsheng.app.mine.utils.DyConstants.TYPE_SPACE_BLOG;
import static com.huawei.it.xinsheng.app.mine.utils.DyConstants.TYPE_SPACE_PHOTO;
import static com.huawei.it.xinsheng.app.mine.utils.DyConstants.TYPE_SPACE_SIGN;

/**
 * 描述：动态
 */
@SuppressLint("HandlerLeak")
public class DynamicFragment extends Fragment implements OnLeftViewDataListener, OnRefreshListener2<ListView> {
    /**
     * The nick whose status column is "1". It is loaded in onCreate only for user type 1 and
     * reloaded by NickChangedBroadcast. It supplies the mask id for notification polling and the
     * author shown on locally added comments.
     */
    private Nick result;
    /**
     * Replaced by a new instance whenever setDayUI or setNightUI runs, so refer to this field
     * rather than keeping a separate reference.
     */
    private ActionAdapter adapter;
    /**
     * Stays null when the user type is not 1, because onCreateView returns before finding the
     * list; onResume checks for that.
     */
    private PullToRefreshListView historyMsg;
    private DisplayMetrics metrics;
    /**
     * Created only for user type 1 in onCreate, and shared by every comment request and the
     * signature post.
     */
    private UploadProgressDialog upd;

    /**
     * Prefix of the tag set on each row's comment list. For example, row 3 gets "firstFloor3",
     * which the comment callbacks pass to findViewWithTag.
     */
    private static final String TAG = "firstFloor";

    private NickChangedBroadcast broadcast;

    private View rootView;

    /**
     * Both fields are set in submit and ClickListener and read later by the comment requests.
     * Their callbacks set them again from the values captured when the request was sent.
     */
    private String content;
    /**
     * Row index of the item being commented on. The value -1 means the popup is posting a new
     * signature instead.
     */
    private int position;
    /**
     * Only type 1 builds the feed UI, loads a nick and creates the progress dialog.
     */
    private int userType = 0;
    /**
     * Built in onCreateView; setDisplayMode checks it for null because it can be called before the
     * view exists.
     */
    private FaceInputPopupWindow pw;

    private ArrayList<ActionResult> actions = new ArrayList<>();//动态列表
    private NewsNotifyView newsBtn;//新消息提醒入口

    /**
     * Replaced in onCreateView by the list parsed from storage, then appended to by each poll
     * response.
     */
    private List<NewsNotifyResult> NewsNotiFy = new ArrayList<>();//新消息列表

    /**
     * Page size sent with each feed request. A reply with fewer items than this ends paging from
     * the bottom.
     */
    private int rowCount = 20;//每页大小
    /**
     * "1" selects night layouts and resources; any other value gives day mode.
     */
    private String dis_mode = "0";
    //选择要@的人
    private List<Map<String, String>> map = new ArrayList<>();
    /**
     * Rebuilt on each @ selection from the popup's current text plus the new mention.
     */
    private StringBuilder builder;//构建字符串类
    /**
     * Request code for the friend-picker screen, matched again in onActivityResult.
     */
    private static final int REQUESTION_CODE = 1;

    /**
     * Refreshed from NewsNotiFy.size() in refreshView and shown in the notification button text.
     */
    private int newsCount = 0;//新消息未读数量

    /**
     * These three values are passed unchanged to the notification request: tag, type and a limit
     * of 1000 entries per fetch.
     */
    private static final String NEWS_COMMENT_TAG = "comment";//新消息
    private static final String NEWS_TYPE = "list";//新消息类型
    private static final int NEWS_LIMIT = 1000;//新消息一次性拉取数量

    /**
     * Each message runs one notification request and schedules the next message 30000 ms later. A
     * single message therefore keeps the loop going until onPause removes all pending messages.
     */
    private Handler newsHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            requestNewsNotify();
            sendEmptyMessageDelayed(0, 30000);
        }

    };

    /**
     * Picks the night or day variant of the dialog from dis_mode. Touches outside the dialog do
     * not cancel it, so only the request callbacks close it.
     */
    private void initUPD() {
        if ("1".equals(dis_mode)) {
            upd = UploadProgressDialog.createNightDialog(getActivity());
        } else {
            upd = UploadProgressDialog.createDialog(getActivity());
        }
        upd.setMessage(getString(2047148512));
        upd.setCanceledOnTouchOutside(false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen density read here is used later in getView to convert the 5dp row padding to
        // pixels.
        metrics = getActivity().getResources().getDisplayMetrics();
        userType = UserInfo.getUserType();
        // Users of any other type keep result and upd null; requestNewsNotify returns early on the
        // null result.
        if (userType == 1) {
            dis_mode = ModeInfo.isDay() ? "0" : "1";
            // Queries the locally stored nicks with status "1". get(0) on the next line needs at
            // least one such row, otherwise it throws IndexOutOfBoundsException.
            List<Nick> nicks = DBService.get().queryRaw(Nick.class, " where " + NickDao.Properties.Status.columnName + " = ?", new String[]{"1"});
            result = nicks.get(0);
            initUPD();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //每隔30s查一次新消息
        if (!UserInfo.isVisitor()) {
            // Sends the first message at once; the handler then repeats every 30 seconds while the
            // fragment is resumed.
            newsHandler.sendEmptyMessage(0);
        }
        // A fresh receiver is registered on every resume and unregistered in onPause, so
        // registrations stay paired.
        rigsterBroadCastReceiver();
        //加载数据
        if (historyMsg != null) {
            // Posted so the refresh starts after the list is attached. setRefreshing(false) starts
            // a refresh without the scroll animation, which loads the feed through this fragment's
            // refresh listener.
            historyMsg.post(new Runnable() {
                @Override
                public void run() {
                    historyMsg.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent inside this app process
     * with the nickname-change action reach NickChangedBroadcast.
     */
    private void rigsterBroadCastReceiver() {
        broadcast = new NickChangedBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.it.xinsheng.bbs.activity.personal.MyNickName");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcast, filter);
    }

    /**
     * 请求动态数据*
     *
     * @param bClear true为下拉刷新 false为上拉刷新
     */
    private void requestDynamicData(final boolean bClear) {
        HwaManager.get().performPv(2047475774);
        // Paging cursor. A pull-down or an empty list sends "" to get the newest page; otherwise
        // it sends the last loaded item's actionId. For example, with 20 items loaded, a pull-up
        // sends the id of item 19 to get the next page.
        String actionId = bClear ? "" : actions.size() == 0 ? "" : actions.get(actions.size() - 1).getActionId();
        MineRequest.reqDynamicList(getActivity(), "", actionId, rowCount, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(JSONObject response) {
                super.onResponseClass(response);
                // The response may arrive after the fragment was detached; touching views or
                // getActivity() then would fail.
                if (getActivity() == null || !isAdded())
                    return;
                ArrayList<ActionResult> tempActions = Parsers.parseActionJsonObject(response);
                // Chooses replace or append from the list's current mode rather than from bClear.
                // Any mode other than these two leaves actions unchanged.
                switch (historyMsg.getCurrentMode()) {
                    case PULL_FROM_START:
                        actions.clear();
                        actions.addAll(0, tempActions);
                        break;
                    case PULL_FROM_END:
                        actions.addAll(tempActions);
                        break;
                }
                historyMsg.onRefreshComplete();
                // A short page means nothing older remains. For example, 12 items below 20 leaves
                // only pull-down, while a full 20 keeps both directions.
                if (tempActions.size() < rowCount) {
                    historyMsg.setMode(Mode.PULL_FROM_START);
                } else {
                    historyMsg.setMode(Mode.BOTH);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onErrorResponse(int error_code, String errorInfo) {
                super.onErrorResponse(error_code, errorInfo);
                // Dismisses the shared progress dialog, shows the server message and ends the
                // refresh spinner so the list can be pulled again.
                DialogUtil.closeDialogSafe(getActivity(), upd);
                toast(errorInfo);
                historyMsg.onRefreshComplete();
            }
        });
    }


    /**
     * 请求论坛评论(一级评论)*
     */
    private void requestForumComment(final Nick nickResult) {
        // content and position are fields that submit sets just before this call. When the
        // response arrives they are set again from the action and text captured here.
        final ActionResult action = actions.get(position);
        final String comment = content;
        // The mask id and name come from the nick chosen in the popup (nickResult), not from the
        // fragment's result field.
        MineRequest.reqDynamicForumReplay(getActivity(), RequestParameter.getParamJson(content, action.getTagetId(), nickResult.getMaskId(), nickResult.getMaskName(), getActivity()), new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(JSONObject response) {
                super.onResponseClass(response);
                // Stops when the commented item is no longer in actions, for example after a
                // refresh replaced the list; restoreCommentTarget closes the dialog in that case.
                if (!restoreCommentTarget(action, comment))
                    return;
                DialogUtil.closeDialogSafe(getActivity(), upd);
                //防止占位消失，评论不显示
                CommentsListView cl = (CommentsListView) historyMsg.findViewWithTag(TAG + position);
                if (cl != null && cl.getVisibility() == View.GONE) {
                    cl.setVisibility(View.VISIBLE);
                }
                ActionResult.ActionComment newComment = new ActionResult.ActionComment();
                try {
                    // Forum replies return the new id as a top-level "pid"; space replies nest it
                    // as "id" inside "mResult".
                    if (actions.get(position).getField().equals("forum")) {
                        newComment.commentId = response.getString("pid");
                    } else if (actions.get(position).getField().equals("space")) {
                        JSONObject json = response.getJSONObject("mResult");
                        newComment.commentId = json.getString("id");
                    }
                } catch (JSONException e) {
                    LogUtil.$_sys("---Exception---" + e.getMessage());
                }
                newComment.content = content;
                newComment.maskId = nickResult.getMaskId();
                newComment.maskName = nickResult.getMaskName();
                newComment.faceurl = nickResult.getFaceUrl();
                newComment.cTime = TimeUtils.getStringDate();

                // The comment is added to the item and the reply count raised by one locally,
                // without fetching the item again.
                actions.get(position).getComments().add(newComment);
                actions.get(position).setReplyCount(actions.get(position).getReplyCount() + 1);
                if (cl != null) {
                    cl.setData(actions.get(position).getComments(), actions.get(position).getActionType());
                }
                //评论论坛二级列表上报
                HwaManager.get().performEvent(2047475774, 2047149123, actions.get(position).getTagetId());
                // Afterwards starts a refresh in code, which reloads the feed through the refresh
                // listener.
                historyMsg.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(int error_code, String errorInfo) {
                super.onErrorResponse(error_code, errorInfo);
                DialogUtil.closeDialogSafe(getActivity(), upd);
                toast(errorInfo);
            }
        });
    }

    /**
     * 请求小组(圈子)评论(一级评论)*
     */
    private void requestGroupComment(final Nick nickResult) {
        // Captures the item and text so the callback can restore position and content even if
        // another submit changed them meanwhile.
        final ActionResult action = actions.get(position);
        final String comment = content;
        MineRequest.reqDynamicCircleReplay(getActivity(), Parsers.getGroupParamJson(content, actions.get(position).getTagetId(), getActivity(), nickResult.getMaskId(), nickResult.getMaskName()),
                new ZBaseCallImpl<JSONObject>() {
                    @Override
                    public void onResponseClass(JSONObject response) {
                        super.onResponseClass(response);
                        // The shared success handler runs only while the item is still in the
                        // list; otherwise restoreCommentTarget has already closed the dialog.
                        if (restoreCommentTarget(action, comment))
                            CommentRequestSuccess(response);

                    }

                    @Override
                    public void onErrorResponse(int error_code, String errorInfo) {
                        super.onErrorResponse(error_code, errorInfo);
                        CommentRequestError(errorInfo);
                    }
                });
        // This analytics event is sent when the request is sent, whereas the forum path sends its
        // event only on success.
        HwaManager.get().performEvent(2047475774, 2047149122, actions.get(position).getTagetId());
    }


    /**
     * 请求个性签名(一级评论)*
     */
    private void requestSignComment(final Nick nickResult) {
        final ActionResult action = actions.get(position);
        final String comment = content;
        // Signature replies also pass the item's field and action type to the parameter builder,
        // along with the target id and the chosen mask.
        MineRequest.reqDynamicSignReplay(getActivity(), Parsers.getSignParamJson(content, actions.get(position).getField(), actions.get(position).getActionType(), actions.get(position).getTagetId(), nickResult.getMaskId(), nickResult.getMaskName()), new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(JSONObject response) {
                super.onResponseClass(response);
                if (restoreCommentTarget(action, comment))
                    CommentRequestSuccess(response);
            }

            @Override
            public void onErrorResponse(int error_code, String errorInfo) {
                super.onErrorResponse(error_code, errorInfo);
                CommentRequestError(errorInfo);
            }

        });
        // Sent when the request is sent, not on success, like the group path.
        HwaManager.get().performEvent(2047475774, 2047149121, actions.get(position).getTagetId());
    }


    /**
     * 请求消息提醒*
     */
    private void requestNewsNotify() {
        // The poll can fire after the fragment is detached; without an activity there is no
        // context for the request.
        if (getActivity() == null) return;

        // result is null for users who are not type 1, so no notification request is made for
        // them.
        if (result == null) return;

        MineRequest.reqDynamicNewsNotify(getActivity(), NEWS_COMMENT_TAG, NEWS_TYPE, result.getMaskId(), NEWS_LIMIT, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(JSONObject response) {
                super.onResponseClass(response);
                if (getActivity() == null || !isAdded())
                    return;

                DynamicEngine dynamicEngine = new DynamicEngine(getActivity());
                String data = response.optJSONArray("data").toString();
                List<NewsNotifyResult> list = Parsers.parseNewsNotifyJsonObject(data);
                // New entries are appended to the kept list. The whole list is then saved as a
                // JSON string through DynamicEngine, which onCreateView reads back.
                NewsNotiFy.addAll(list);
                String saveData = JSON.toJSONString(NewsNotiFy);
                dynamicEngine.setData(saveData);
                refreshView();


            }

            @Override
            public void onErrorResponse(int error_code, String errorInfo) {
                super.onErrorResponse(error_code, errorInfo);
                CommentRequestError(errorInfo);
            }
        });
    }

    /**
     * 刷新UI*
     */
    private void refreshView() {
        // Treats a null list as empty, so the count becomes 0 and the button is left as it is.
        if (NewsNotiFy == null) {
            NewsNotiFy = new ArrayList<>(0);
        }
        newsCount = NewsNotiFy.size();
        // Shows the button only for a positive count; this method never hides it, only the two
        // click handlers do. For example, a count of 3 puts the two string resources around the
        // number 3.
        if (newsCount > 0) {
            newsBtn.setVisibility(View.VISIBLE);
            newsBtn.setLeftViewText(getString(R.string.news_you) + newsCount + getString(R.string.news_no_read_message));
        }
    }

    /**
     * 评论请求成功*
     */
    private void CommentRequestSuccess(final JSONObject response) {
        // Guards against a response arriving after detach, as the other callbacks do.
        if (getActivity() == null || !isAdded())
            return;
        DialogUtil.closeDialogSafe(getActivity(), upd);
        //防止占位消失，评论不显示
        CommentsListView cl = (CommentsListView) historyMsg.findViewWithTag(TAG + position);
        if (cl != null && cl.getVisibility() == View.GONE) {
            cl.setVisibility(View.VISIBLE);
        }
        ActionResult.ActionComment newComment = new ActionResult.ActionComment();
        try {
            // Here "space" is checked before "forum"; the forum path checks them in the opposite
            // order. If parsing fails, commentId stays unset but the comment is still added
            // locally.
            if (actions.get(position).getField().equals("space")) {
                JSONObject json = response.getJSONObject("mResult");
                newComment.commentId = json.getString("id");
            } else if (actions.get(position).getField().equals("forum")) {
                newComment.commentId = response.getString("pid");
            }
        } catch (JSONException e) {
            LogUtil.$_sys("---Exception---" + e.getMessage());
        }
        newComment.content = content;
        // The author shown locally is the fragment's stored nick (result), not the nick passed to
        // the request.
        newComment.maskId = result.getMaskId();
        newComment.maskName = result.getMaskName();
        newComment.faceurl = result.getFaceUrl();
        newComment.cTime = TimeUtils.getCurrentFomateTime();

        // Appends locally and raises the reply count, then rebinds the visible comment view if
        // there is one.
        actions.get(position).getComments().add(newComment);
        actions.get(position).setReplyCount(actions.get(position).getReplyCount() + 1);
        if (cl != null) {
            cl.setData(actions.get(position).getComments(), actions.get(position).getActionType());
        }
        historyMsg.setRefreshing(false);
    }

    /**
     * 评论请求失败*
     */
    private void CommentRequestError(String errorInfo) {
        // Shared failure path: closes the dialog and shows the server message.
        DialogUtil.closeDialogSafe(getActivity(), upd);
        toast(errorInfo);
    }

    /**
     * Finds the captured item's current index in actions using equals, so a late response still
     * lands on the right row after the list shifted. For example, if a refresh moved the item from
     * index 5 to 7, position becomes 7. If the item is gone, it closes the dialog and returns
     * false. On success it also restores content, which a later submit may have overwritten.
     */
    private boolean restoreCommentTarget(ActionResult action, String comment) {
        int index = actions.indexOf(action);
        if (index < 0) {
            DialogUtil.closeDialogSafe(getActivity(), upd);
            return false;
        }
        position = index;
        content = comment;
        return true;
    }

    /**
     * Stores the mode and applies it only once the popup, root view and list exist; before that,
     * onCreateView applies the stored mode itself.
     */
    public void setDisplayMode(String dis_mode) {
        this.dis_mode = dis_mode;
        if (pw != null && rootView != null && historyMsg != null) {
            pw.setDisMode(dis_mode);
            // Each branch sets a new adapter, so rows are inflated again with the new mode's
            // layout, since getView picks the layout only when it inflates a fresh row.
            if ("1".equals(dis_mode)) {
                setNightUI();
            } else {
                setDayUI();
            }
        }
    }

    /**
     * 处理@信息*
     */
    public void doAtActitityResult(Intent data) {
        // A null result, such as from a picker that returned no data, is ignored.
        if (data != null) {
            String maskName = data.getStringExtra("maskName");
            String maskId = data.getStringExtra("maskId");
            Map<String, String> temp = new HashMap<>();
            // The mention is stored with a leading "@" and a trailing space. For example, "hi "
            // plus the name Tom becomes "hi @Tom ", and the cursor moves to index 8. Every chosen
            // mention stays in map.
            temp.put("maskName", "@" + maskName + " ");
            temp.put("maskId", maskId);
            map.add(temp);
            builder = new StringBuilder();
            builder.append(pw.getPopContent());
            builder.append(map.get(map.size() - 1).get("maskName"));
            pw.setPopContent(builder.toString());
            pw.setPopselection(builder.toString().length());
        }
    }

    /**
     * Day theme: background and divider resources for day mode, then a new adapter so rows inflate
     * with the day layout.
     */
    private void setDayUI() {
        rootView.setBackgroundResource(2047344854);
        historyMsg.getRefreshableView().setDivider(getResources().getDrawable(2046951571));
        historyMsg.getRefreshableView().setDividerHeight((int) getResources().getDimension(2047213638));
        adapter = new ActionAdapter();
        historyMsg.setAdapter(adapter);
    }

    /**
     * Night theme, with the same steps as setDayUI but night resources.
     */
    private void setNightUI() {
        rootView.setBackgroundResource(2047344768);
        historyMsg.getRefreshableView().setDivider(getResources().getDrawable(2046951575));
        historyMsg.getRefreshableView().setDividerHeight((int) getResources().getDimension(2047213638));
        adapter = new ActionAdapter();
        historyMsg.setAdapter(adapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates for every user, but returns null for any type other than 1, so those users get
        // no view and historyMsg stays null.
        rootView = inflater.inflate(R.layout.topic_fragment_layout_circle, null);
        if (userType != 1) {
            return null;
        } else {
            historyMsg = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_lv);
            historyMsg.getRefreshableView().setScrollingCacheEnabled(false);
            // A fully transparent cache hint with no fading edge and no scrolling cache keeps the
            // list background from flashing while scrolling.
            historyMsg.getRefreshableView().setCacheColorHint(0x00000000);
            historyMsg.getRefreshableView().setFadingEdgeLength(0);
            historyMsg.getRefreshableView().setSelector(2047344833);
            historyMsg.getRefreshableView().setHeaderDividersEnabled(false);
            historyMsg.getRefreshableView().setFooterDividersEnabled(false);

            newsBtn = (NewsNotifyView) rootView.findViewById(R.id.comment_notify);

            // submitListener is a field initialiser, so it is already set when the popup is built
            // here.
            pw = new FaceInputPopupWindow(getActivity(), submitListener);
            pw.isShowChangeNick(false);
            // Applies the stored day or night mode now that pw, rootView and historyMsg are all
            // set.
            setDisplayMode(dis_mode);

            historyMsg.setOnRefreshListener(this);

            adapter = new ActionAdapter();
            historyMsg.setAdapter(adapter);
            //强制更新
            historyMsg.setRefreshing(false);

            //新消息点击事件
            newsBtn.setNewsViewClickListener(new NewsNotifyView.NewsViewClickListener() {
                //清空按钮
                @Override
                public void rightviewClick() {
                    newsBtn.setVisibility(View.GONE);
                    // Clearing writes "[]" to storage as well as emptying the in-memory list, so
                    // the cleared state survives the next onCreateView.
                    DynamicEngine dynamicEngine = new DynamicEngine(getActivity());
                    dynamicEngine.setData("[]");
                    NewsNotiFy.clear();
                }

                //点击跳转新消息界面
                @Override
                public void leftviewClick() {
                    Intent intent = new Intent(getActivity(), NewsNotityActivity.class);
                    // The extra holds a copy: where the intent is not parcelled at once (the
                    // host runner), the clear() below would otherwise empty the new screen's list.
                    intent.putExtra("NewsResult", new ArrayList<>(NewsNotiFy));
                    // After opening the list screen, the notifications count as read: the button
                    // is hidden and storage and memory are emptied.
                    getActivity().startActivity(intent);
                    newsBtn.setVisibility(View.GONE);
                    //全读
                    DynamicEngine dynamicEngine = new DynamicEngine(getActivity());
                    dynamicEngine.setData("[]");
                    NewsNotiFy.clear();
                }
            });
            //新消息
            DynamicEngine dynamicEngine = new DynamicEngine(getActivity());
            // Restores the saved notifications and replaces the list, then shows the button if any
            // are unread.
            String data = dynamicEngine.getData();
            NewsNotiFy = Parsers.parseNewsNotifyJsonObject(data);
            refreshView();
        }

        return rootView;
    }

    @Override
    public String getModuleTitleName() {
        // Supplies the title string for the OnLeftViewDataListener interface.
        return getString(2047148737);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads from the newest item and logs an analytics event.
        requestDynamicData(true);
        HwaManager.get().performEvent(2047475774, 2047149336, "1");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up loads the page after the last loaded item.
        requestDynamicData(false);
        HwaManager.get().performEvent(2047475774, 2047149435, "1");
    }

    //释放资源
    @Override
    public void onPause() {
        super.onPause();
        // broadcast is set only once onResume has run, so a pause before any resume skips both
        // calls.
        if (broadcast != null) {
            // This stops the notification poll loop started in onResume and unregisters the
            // receiver registered there.
            newsHandler.removeCallbacksAndMessages(null);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcast);
        }

    }

    private void toast(String msg) {
        // Skips the toast when the fragment is detached.
        if (getActivity() != null) {
            ToastEngine.$(msg);
        }
    }


    /**
     * Renders actions. Each row shows author, time, description, content or title, thumbnails and
     * comments, and wires its click listeners.
     */
    private class ActionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return actions.size();
        }

        @Override
        public Object getItem(int position) {
            return actions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the item's hashCode as the row id.
            return actions.get(position).hashCode();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // The layout is chosen from dis_mode only when a row is inflated; recycled rows keep
            // the layout they were built with.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                if ("1".equals(dis_mode)) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.action_home_page_item_layout_night, null);
                } else {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.action_home_page_item_layout, null);
                }
                viewHolder.face = (ImageView) convertView.findViewById(R.id.act_home_face);
                viewHolder.nickName = (TextView) convertView.findViewById(R.id.act_home_nick);
                viewHolder.time = (TextView) convertView.findViewById(R.id.act_home_time);
                viewHolder.actionDis = (TextView) convertView.findViewById(R.id.act_home_action);
                viewHolder.content = (SelectableTextView) convertView.findViewById(R.id.act_home_content);
                viewHolder.thumbnails = (ThumbnailLinearLayout) convertView.findViewById(R.id.act_home_thumbnails);
                viewHolder.replay = convertView.findViewById(R.id.act_home_replay);
                viewHolder.comments = (CommentsListView) convertView.findViewById(R.id.comments);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Re-tagged on every bind because recycled views move between positions. The comment
            // callbacks depend on this tag matching the current index.
            viewHolder.comments.setTag(TAG + position);

            // The final local variable is captured by the thumbnail and face click listeners
            // below.
            final ActionResult action = actions.get(position);
            //个人签名不显示背景
            if (action.getActionType().equals(TYPE_SPACE_SIGN)) {
                viewHolder.content.setBackgroundResource(2047344833);
            } else if ("1".equals(dis_mode)) {
                //夜间模式
                viewHolder.content.setBackgroundResource(2047344711);
            } else {
                //日间模式
                viewHolder.content.setBackgroundResource(2047344710);
            }

            viewHolder.nickName.setText(action.getNickName());

            viewHolder.time.setText(TimeUtils.formatAgo11(action.getTime()));

            viewHolder.actionDis.setText(action.getActionDis());

            setContentVisibleOrNot(action, viewHolder);
            // Converts 5dp to pixels with rounding: density 2.0 gives 10.5, cast to 10; density
            // 1.5 gives 8.
            int padding_5 = (int) (5 * metrics.density + 0.5f);
            viewHolder.content.setPadding(padding_5, padding_5, padding_5, padding_5);
            viewHolder.thumbnails.setUrls(action.getResults());
            // A thumbnail tap opens the photo pager at the tapped index, with the item's photos,
            // the display mode and the group id.
            viewHolder.thumbnails.setOnItemClickListener(new ThumbnailLinearLayout.OnItemClickListener() {

                @Override
                public void OnItemClick(ImageView iv, int position) {
                    Intent intent = new Intent(getActivity(), PhotoPagerActivity.class);
                    intent.putExtra("photoResult", action.getResults());
                    intent.putExtra("position", position);
                    intent.putExtra("dis_mode", dis_mode);
                    intent.putExtra("gid", action.getGid());
                    startActivity(intent);
                }
            });

            final String maskId = action.getNickId();
            // Tapping the avatar opens that author's space, using the nick id captured for this
            // row.
            viewHolder.face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySkipUtils.friendSpaceSkip(v.getContext(), maskId);
                }
            });
            ImageEngine.get().displayImage(
                    DynamicFragment.this, viewHolder.face,
                    action.getFaceUrl(), 10L);

            setCommentsAndReplayVisibleOrNot(action, viewHolder);
            // A new listener per bind carries this row's item and index; onClick later reads them
            // to drive the reply or open flow.
            ClickListener listener = new ClickListener(action, position);
            viewHolder.content.requestFocus();
            viewHolder.replay.setOnClickListener(listener);
            viewHolder.content.setOnClickListener(listener);
            return convertView;
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView face;// 头像

        TextView nickName;// 昵称

        TextView actionDis;// 动作描述

        TextView time;// 时间

        ThumbnailLinearLayout thumbnails;// 图片组

        SelectableTextView content;// 内容

        CommentsListView comments;// 评论内容
        View replay;// 回复
    }

    /**
     * On a nickname change it reloads the status-"1" nick (which must exist), allows only
     * pull-down, jumps to the top and starts a refresh.
     */
    private class NickChangedBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            List<Nick> nicks = DBService.get().queryRaw(Nick.class, " where " + NickDao.Properties.Status.columnName + " = ?", new String[]{"1"});
            result = nicks.get(0);
            historyMsg.setMode(Mode.PULL_FROM_START);
            historyMsg.getRefreshableView().setSelection(0);
            historyMsg.setRefreshing(false);
        }
    }

    /**
     * Handles taps on a row's reply button and content; both views share one instance built in
     * getView.
     */
    private class ClickListener implements View.OnClickListener {

        private ActionResult mResult;
        int position;

        public ClickListener(ActionResult mResult, int position) {
            this.mResult = mResult;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mResult != null) {
                // Records the row for the comment flow. The popup also receives the index and
                // hands it back to submit.
                DynamicFragment.this.position = position;
                String field = mResult.getActionType();
                String sign = mResult.getSign();
                int viewId = v.getId();
                if (viewId == R.id.act_home_replay) {// 回复
                    if (!AppUtil.isNetworkConnected(getActivity())) {
                        ToastEngine.$(2047148522);
                    } else {
                        pw.showAtLocation(rootView, Gravity.BOTTOM, 0, 0, position, "");
                        // The @ mention button is hidden only for signature items.
                        if (field.equals(TYPE_SPACE_SIGN)) {
                            pw.setimgAtVisible(false);
                        } else {
                            pw.setimgAtVisible(true);
                        }
                    }

                } else if (viewId == R.id.act_home_content) {// 跳转到内容
                    // A tap on the content opens the item's detail screen, chosen by its action
                    // type.
                    onContentViewClick(field, sign, mResult);
                }
            }
        }
    }

    /*
    * 判断该评论是否被锁*
    */
    private boolean judgeLock(String sign) {
        boolean isLock = false;
        if (!TextUtils.isEmpty(sign)) {
            String[] split = sign.split(",");
            for (int i = 0; i < split.length; i++) {
                if ("3".equals(split[i])) {
                    isLock = true;
                    return isLock;
                }
            }
        }
        return isLock;
    }

    /**
     * 判断内容是否可见，部分动态类型只显示title
     */
    private void setContentVisibleOrNot(ActionResult action, ViewHolder holder) {
        // The five title types always show the title. Other types show their content and hide the
        // view when the content is empty.
        String actiontype = action.getActionType();
        if (actiontype.equals(TYPE_GROUP_MSG) || actiontype.equals(TYPE_SPACE_PHOTO) || actiontype.equals(TYPE_GROUP_PHOTO) || actiontype.equals(TYPE_FORUM_TOPIC) || actiontype.equals(TYPE_GROUP_TOPIC)) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setTextAtFaceUrl(action.getTitle());
        } else {
            holder.content.setTextAtFaceUrl(action.getContent());
            if (TextUtils.isEmpty(action.getContent())) {
                holder.content.setVisibility(View.GONE);
            } else {
                holder.content.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 判断评论列表是否可见，回复按钮是否可见（可回复类型、未锁且允许回复时显示）
     */
    private void setCommentsAndReplayVisibleOrNot(ActionResult action, ViewHolder holder) {
        // The comment list is shown only when the item has at least one comment.
        if (action.getComments() != null && action.getComments().size() > 0) {
            holder.comments.setVisibility(View.VISIBLE);
            holder.comments.setData(action.getComments(), action.getActionType());
        } else {
            holder.comments.setVisibility(View.GONE);
        }
        String actionReply = action.allow_reply;
        String sign = action.getSign();
        boolean isLock = judgeLock(sign);
        // Reply is offered only for forum topics, group topics, blogs and signatures that are not
        // locked and whose allow_reply is empty or "1". For example, a forum topic with sign "3",
        // or a blog with allow_reply "0", hides the button.
        if ((((action.getActionType().equals(TYPE_FORUM_TOPIC)) || (action.getActionType().equals(TYPE_GROUP_TOPIC)) || (action.getActionType().equals(TYPE_SPACE_BLOG)) || (action.getActionType().equals(TYPE_SPACE_SIGN))) && (!isLock)) && (TextUtils.isEmpty(actionReply) || actionReply.equals("1"))) {
            holder.replay.setVisibility(View.VISIBLE);
        } else {
            holder.replay.setVisibility(View.GONE);
        }
    }

    /**
     * 相关内容点击进入*
     *
     * @param field   动态类型
     * @param sign    标记，逗号分隔
     * @param mResult 实体类
     */
    private void onContentViewClick(String field, String sign, final ActionResult mResult) {
        // Forum items open the answer detail when the project's TextUtils.contains matches "89" in
        // sign, and the card detail otherwise. The group, album and space-photo types each open
        // their own screen and log an analytics event. Any other type does nothing.
        Intent intent = new Intent();
        if (field.equals(TYPE_FORUM_TOPIC)) { // 论坛
            if (com.huawei.it.xinsheng.lib.publics.publics.config.TextUtils.contains(sign, "89")) {
                intent = ActivitySkipUtils.getAnswerDetailIntent(getActivity());
                intent.putExtra("fid", mResult.getFid());
                intent.putExtra("card_tid", mResult.getTagetId());
                startActivity(intent);
            } else { // 论坛贴跳转到论坛贴详情页
                intent = ActivitySkipUtils.getCardDetailIntent(getActivity());
                intent.putExtra("fid", mResult.getFid());
                intent.putExtra("card_tid", mResult.getTagetId());
                startActivity(intent);
            }
            HwaManager.get().performEvent(2047475774, 2047149158, mResult.getTagetId());
        } else if (field.equals(TYPE_GROUP_MSG)) { // 小组贴跳转到小组版详情页
            intent = ActivitySkipUtils.getCircleContentDetailIntent(getContext());
            intent.putExtra("gid", mResult.getGid());
            intent.putExtra("gName", mResult.getgName());
            startActivity(intent);

            HwaManager.get().performEvent(2047475774, 2047149085, mResult.getGid(), "GROUPNAME", mResult.getgName());
        } else if (field.equals(TYPE_GROUP_PHOTO)) { // 小组相册跳转到小组相册详情
            intent = ActivitySkipUtils.getCircleImageListTwoIntent(getContext());
            intent.putExtra("gid", mResult.getGid());
            intent.putExtra("gName", mResult.getgName());
            intent.putExtra("albumId", mResult.getGalleryName());
            startActivity(intent);

            HwaManager.get().performEvent(2047475774, 2047149129, mResult.getGalleryName(), "GID", mResult.getGid());
        } else if (field.equals(TYPE_GROUP_TOPIC)) { // 小组内容跳转到小组内容详情
            intent = ActivitySkipUtils.getCircleDetailIntent(getContext());
            intent.putExtra("circle_id", mResult.getGid());
            intent.putExtra("card_tid", mResult.getTagetId());
            intent.putExtra("circle_name", mResult.getgName());
            startActivity(intent);

            HwaManager.get().performEvent(2047475774, 2047149157, mResult.getTagetId(),
                    "GID", mResult.getGid(), "GROUPNAME", mResult.getgName());
        } else if (field.equals(TYPE_SPACE_PHOTO)) { // 个人相册跳转到个人相册详情
            intent = ActivitySkipUtils.getFriendSpacePhotosDetailIntent(getContext());
            intent.putExtra("maskId", mResult.getNickId());
            intent.putExtra("albumid", mResult.getGalleryName());
            startActivity(intent);

            HwaManager.get().performEvent(2047475774, 2047149398, mResult.getGalleryName(),
                    "NICKID", mResult.getNickId());

        }
    }

    /**
     * 弹出编辑话题的前面弹出框*
     */
    public void showEditDialog() {
        // Opens a full-width dialog at the bottom of the screen with four choices, using the day
        // or night layout.
        final Dialog dialog = new Dialog(getActivity(), 2047279142);
        if ("1".equals(dis_mode)) {
            dialog.setContentView(R.layout.dynamic_dialog_back_night);
        } else {
            dialog.setContentView(R.layout.dynamic_dialog_back);
        }
        dialog.setCanceledOnTouchOutside(true); // 点击区域外 可消失
        setDialogLocation(dialog);
        dialog.show();
        // The buttons exist only after setContentView, so the listeners are attached after the
        // content is set.
        addListenerForDialog(dialog);
    }

    /**
     * 为dialog添加监听器*
     */
    private void addListenerForDialog(final Dialog dialog) {
        Button noSave = (Button) dialog.findViewById(R.id.btn1);
        Button saveInDraftbox = (Button) dialog.findViewById(R.id.btn2);
        Button sign = (Button) dialog.findViewById(R.id.btn3);
        Button cancel = (Button) dialog.findViewById(R.id.btn4);

        // One listener serves all four buttons and branches on the view id. Each branch dismisses
        // the dialog before doing its work.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ViewId = v.getId();
                if (ViewId == R.id.btn1) {//  论坛发帖
                    dialog.dismiss();
                    ThreadActivity.postNormal(getContext());
                    // The analytics calls read result, which is null for users who are not type 1.
                    HwaManager.get().performEvent(2047475774, 2047149330, result.getMaskId());
                } else if (ViewId == R.id.btn2) {//  小组发帖
                    dialog.dismiss();
                    Intent intentCircle = ActivitySkipUtils.getCirclePostThreadIntent(getContext(), 1);
                    startActivity(intentCircle);
                    HwaManager.get().performEvent(2047475774, 2047149329, result.getMaskId());

                } else if (ViewId == R.id.btn3) {//  签名
                    HwaManager.get().performEvent(2047475774, 2047149331, result.getMaskId());
                    dialog.dismiss();
                    // The signature choice reuses the comment popup, opened with position -1.
                    showEmojiKeyboard();
                } else if (ViewId == R.id.btn4) {//  取消
                    dialog.dismiss();
                }
            }

        };
        noSave.setOnClickListener(listener);
        saveInDraftbox.setOnClickListener(listener);
        sign.setOnClickListener(listener);
        cancel.setOnClickListener(listener);

    }

    //弹出编辑签名窗口
    private void showEmojiKeyboard() {
        // Index -1 tells submit to post the text as a new signature instead of a comment.
        pw.showAtLocation(rootView, Gravity.BOTTOM, 0, 0, -1, "");
    }


    /**
     * 设置dialog的位置*
     */
    private void setDialogLocation(Dialog dialog) {
        // Sets the dialog window's width to the full screen width in pixels and places it at the
        // bottom.
        Window window = dialog.getWindow();

        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams wl = window.getAttributes();

        DisplayMetrics metric = getResources().getDisplayMetrics();

        wl.width = metric.widthPixels;

        window.setAttributes(wl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the popup's resources; pw is null when onCreateView returned early.
        if (pw != null)
            pw.recycle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled or failed results are ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                case REQUESTION_CODE:
                    doAtActitityResult(data);
                    break;

                // A nickname chosen elsewhere is parked in shared temp data and announced by local
                // broadcast, which the popup's receiver reads. data must be non-null here.
                case 4:  //切换了昵称

                    Nick nickResult = (Nick) data.getSerializableExtra("TNickListResult");

                    AppPublicsManager.get().addTempData("face_pop_select_nick", nickResult);
                    Intent intent = new Intent("face_input_face_popup_action");
                    intent.putExtra("face_pop_select_nick_receiver_key", "select_nick");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    break;
            }
        }
    }

    /**
     * 提交回调监听*
     */
    private FaceInputPopupWindow.OnSubmitListener submitListener = new FaceInputPopupWindow.OnSubmitListener() {

        // Called by the popup with the typed text, the row index it was opened with and the chosen
        // nick. It routes to the signature post or to the comment request for that item's type.
        @Override
        public void submit(final String content, int position, final Nick nickResult) {

            // Without a network connection it returns before any field changes or any dialog is
            // shown.
            if (!AppUtil.isNetworkConnected(getActivity())) {
                ToastEngine.$(2047148522);
                return;
            }

            DynamicFragment.this.content = content;
            DynamicFragment.this.position = position;
            // -1 comes from showEmojiKeyboard and means a signature post.
            if (position == -1) {
                if (!upd.isShowing()) {
                    upd.show();
                }
                try {
                    // URL-encodes the text as UTF-8 before it is joined into the request
                    // parameters; for example, a space becomes "+".
                    String encodeContent = URLEncoder.encode(content, "UTF-8");
                    MineRequest.addNewsCateList(getActivity(), StringUtil.jointingUrlParams(new String[]{"content", encodeContent}), new ZBaseCallImpl<JSONObject>() {
                        @Override
                        public void onResponseClass(JSONObject response) {
                            super.onResponseClass(response);

                            if (getActivity() == null || !isAdded())
                                return;
                            // Only code "1" counts as success; a missing code defaults to "0" and
                            // shows no message.
                            String code = response.optString("code", "0");
                            if (code.equals("1")) {
                                DialogUtil.closeDialogSafe(getActivity(), upd);
                                ToastEngine.$(ResourceUtil.getString(2047148516));
                                historyMsg.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onRequestAfter() {
                            super.onRequestAfter();
                            // onRequestAfter also closes the dialog, so the success branch is not
                            // the only place it is dismissed.
                            DialogUtil.closeDialogSafe(getActivity(), upd);
                        }

                        @Override
                        public void onErrorResponse(int error_code, String errorInfo) {
                            super.onErrorResponse(error_code, errorInfo);
                            ToastEngine.$(ResourceUtil.getString(2047148515) + errorInfo);
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            } else {
                // Blog items send nothing and show no dialog; only forum, group and signature
                // items start a request.
                String actionType = actions.get(position).getActionType();
                if (actionType.equals(TYPE_FORUM_TOPIC)) {// 论坛 评论
                    if (!upd.isShowing()) {
                        upd.show();
                    }
                    requestForumComment(nickResult);
                } else if (actionType.equals(TYPE_GROUP_TOPIC)) {// 小组  评论
                    if (!upd.isShowing()) {
                        upd.show();
                    }
                    requestGroupComment(nickResult);
                } else if (actionType.equals(TYPE_SPACE_BLOG)) {// 个人日志评论不处理

                } else if (actionType.equals(TYPE_SPACE_SIGN)) {// 个人 签名
                    if (!upd.isShowing()) {
                        upd.show();
                    }
                    requestSignComment(nickResult);
                }
            }
        }


        @Override
        public void doAtfun() {
            // Opens the friend list for an @ mention with optype 3; the pick comes back through
            // onActivityResult under REQUESTION_CODE.
            Intent friendListIntent = new Intent(getActivity(), FriendListActivity.class);
            friendListIntent.putExtra("optype", 3);
            startActivityForResult(friendListIntent, REQUESTION_CODE);
        }
    };
}
