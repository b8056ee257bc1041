/*
 * Builds the body of the "mine" page under a fragment: a circle section for logged-in users, an
 * admin review section filled from a server request, and a menu of entries whose clicks are routed
 * by each entry's index. The host drives it through onCreate, onResume and onDestroy. onResume
 * re-reads day mode, visitor status and admin status into fields before refreshView rebuilds the
 * sections, so the menu matches the current login. Menu holders are kept in holderList so a later
 * call can update one entry's message tip without rebuilding the page.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.AdministratorActivity;
import com.huawei.it.xinsheng.app.mine.activity.DownLoadManagerActivity;
import com.huawei.it.xinsheng.app.mine.activity.FriendSpacePhotosActivity;
import com.huawei.it.xinsheng.app.mine.activity.HistoryActivity;
import com.huawei.it.xinsheng.app.mine.bean.ExamineEntryBean;
import com.huawei.it.xinsheng.app.mine.decoding.QrCodeCaptureActivity;
import com.huawei.it.xinsheng.app.mine.draft.MineDraftActivity;
import com.huawei.it.xinsheng.app.mine.setting.FeedBackNewActivity;
import com.huawei.it.xinsheng.app.mine.setting.MineSettingActivity;
import com.huawei.it.xinsheng.app.mine.setting.NickListActivity;
import com.huawei.it.xinsheng.lib.publics.publics.bean.LineBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.permission.XsPermission;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsPage;
import com.huawei.it.xinsheng.lib.publics.request.Requester;
import com.huawei.it.xinsheng.lib.publics.widget.commonhodler.SimpleImgTextViewHolder;
import com.huawei.it.xinsheng.lib.publics.widget.commonhodler.list.LineHolder;
import com.huawei.it.xinsheng.lib.publics.widget.web.ShowWebActivity;
import com.huawei.it.xinsheng.stub.AppConfigs;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import z.td.component.holder.base.BoxBaseHolder;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.JsonUtil;
import z.td.component.utils.ResourceUtil;

public class XsMineContentHolder extends BoxBaseHolder {
    /**
     * Used by skipScan so the scan request is started on the fragment and its result comes back to
     * the fragment.
     */
    private Fragment fragment;

    private boolean isDay;
    /**
     * Cached by updateInfo; createContentListData and loadExamineDataList read these copies, so
     * they are only as current as the last onCreate or onResume.
     */
    private boolean isVisitor;
    private boolean isAdmin;

    /**
     * Parent of the circle holder's view; emptied at the start of each refreshView.
     */
    private ViewGroup mCircleContainer;
    /**
     * Filled asynchronously with review entries; cleared when a response with a result array
     * arrives or when the user is not an eligible admin.
     */
    private ViewGroup mExamineContainer;
    /**
     * Created lazily on the first refresh by a non-visitor and reused afterwards, so lifecycle
     * calls are forwarded only once it exists.
     */
    private MyCircleHolder myCircleHolder;
    private LinearLayout ll_contain;

    private List<SimpleImgTextViewHolder> mExamineEntryList = new ArrayList<>();

    public void onCreate() {
        updateInfo();

        // Skipped when no logged-in refresh has created the circle holder yet.
        if (myCircleHolder != null) {
            myCircleHolder.onCreate();
        }
    }

    public void onResume() {
        // The flags are refreshed first because refreshView builds the menu from them.
        updateInfo();
        refreshView();
    }

    public void onDestroy() {
        if (myCircleHolder != null) {
            myCircleHolder.onDestroy();
        }
    }

    public XsMineContentHolder(Fragment fragment) {
        // Passes the fragment's activity to the base holder; a fragment not yet attached to an
        // activity would pass null here.
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    protected View initView() {
        View rootView = inflateByLayoutId(R.layout.holder_xs_mine_content_layout);
        mCircleContainer = rootView.findViewById(R.id.my_circle_container);
        mExamineContainer = rootView.findViewById(R.id.examine_container);
        ll_contain = rootView.findViewById(R.id.ll_contain);

        return rootView;
    }

    @Override
    protected void refreshView() {
        // Both containers are emptied first, so the rows added below replace, rather than follow,
        // those of the previous refresh; the review container is handled separately inside
        // loadExamineDataList.
        mCircleContainer.removeAllViews();

        ll_contain.removeAllViews();

        loadExamineDataList();

        // Checks UserInfo directly rather than the cached flag. A visitor gets no circle section,
        // and myCircleHolder stays null until a logged-in refresh.
        if (!UserInfo.isVisitor()) {
            if (myCircleHolder == null) {
                myCircleHolder = new MyCircleHolder(mContext);
            }
            myCircleHolder.addSelf2View(mCircleContainer);
            myCircleHolder.refreshView();
        }

        // holderList is reset along with ll_contain so it holds only the holders now on screen,
        // which refreshDynamicMessageTip relies on.
        holderList.clear();
        List<SimpleImgTextViewHolder.ISimpleImgTextViewItemBean> beanList = createContentListData();
        for (SimpleImgTextViewHolder.ISimpleImgTextViewItemBean bean : beanList) {
            SimpleImgTextViewHolder holder = addHolder(bean, ll_contain);
            holder.setItemClickListener(mOnItemClickListener);

            holderList.add(holder);
        }
    }

    private void updateInfo() {
        isDay = ModeInfo.isDay();
        isVisitor = UserInfo.isVisitor();
        isAdmin = UserInfo.isAdmin(false);
    }

    private void loadExamineDataList() {
        // All four conditions must hold; otherwise the review section is emptied at once instead
        // of waiting for a request.
        if (!isVisitor && isAdmin && AppConfigs.isOpenAdminMudule && UserInfo.getOpenAdminSwitch()) {
            Requester.reqJson(mContext, UrlManager.phpUrlMobile("manage", "contentCheckSumary"), new ZBaseCallImpl<JSONObject>() {
                @Override
                public void onResponseClass(@NonNull JSONObject response) {
                    super.onResponseClass(response);
                    JSONArray result = response.optJSONArray("result");
                    if(result!=null){
                        // Cleared inside the callback, so old review rows stay visible until new
                        // data arrives, and a response without a result array leaves them
                        // untouched.
                        mExamineContainer.removeAllViews();
                        final List<ExamineEntryBean> list = JsonUtil.parseArray(result.toString(), ExamineEntryBean.class);
                        List<SimpleImgTextViewHolder.ISimpleImgTextViewItemBean> beans = createExamineListData(list);
                        // beans is built one-to-one from list in the same order, so index i picks
                        // the matching ExamineEntryBean as the click target.
                        for (int i = 0, size = beans.size(); i < size; i++) {
                            SimpleImgTextViewHolder.ISimpleImgTextViewItemBean bean = beans.get(i);
                            SimpleImgTextViewHolder holder = addHolder(bean, mExamineContainer);
                            holder.getRootView().setOnClickListener(getExamineItemOnClickListener(list.get(i)));
                        }
                    }
                }
            });


        } else {
            mExamineContainer.removeAllViews();
        }
    }

    /**
     * Each entry adds two children to group: the item row and a divider whose style comes from the
     * bean's lineType. Eight entries therefore add sixteen child views.
     */
    private SimpleImgTextViewHolder addHolder(SimpleImgTextViewHolder.ISimpleImgTextViewItemBean bean, ViewGroup group) {
        SimpleImgTextViewHolder holder = new SimpleImgTextViewHolder(mContext);
        holder.addSelf2View(group);
        holder.setData(bean);

        LineHolder lineHolder = new LineHolder(mContext);
        lineHolder.addSelf2View(group);
        lineHolder.setData(new LineBean(bean.lineType));

        // lineType -1 marks the placeholder rows from createContentListData, which get a fixed
        // background resource.
        if (bean.lineType == -1) {
            holder.getRootView().setBackgroundResource(2047344694);
        }
        return holder;
    }

    private View.OnClickListener getExamineItemOnClickListener(final ExamineEntryBean bean) {
        return new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Entries without a URL do nothing when tapped.
                if (!TextUtils.isEmpty(bean.url)) {
                    ShowWebActivity.start(mContext, bean.url);
                }
            }
        };
    }

    /**
     * Main-menu holders from the latest refreshView, in display order.
     */
    private List<SimpleImgTextViewHolder> holderList = new ArrayList<>();


    private SimpleImgTextViewHolder.OnItemClickListener mOnItemClickListener = new SimpleImgTextViewHolder.OnItemClickListener() {
        @Override
        public void onItemClick(SimpleImgTextViewHolder.ISimpleImgTextViewItemBean bean) {
            // Dispatches on the index given to each bean in createContentListData. The placeholder
            // rows use -1, which matches no case, so tapping them does nothing. Cases guarded by
            // checkSkipIfNotVisitor send a visitor to login instead of opening the page.
            switch (bean.index) {
                case R.string.my_nickname://我的昵称
                    if (checkSkipIfNotVisitor()) {
                        Intent nickNameIntent = new Intent(mContext, NickListActivity.class);
                        mContext.startActivity(nickNameIntent);
                    }
                    break;
                case 2047148310://设置
                    Intent actionIntent = new Intent(mContext, MineSettingActivity.class);
                    mContext.startActivity(actionIntent);
                    break;
                case R.string.personal_draft://个人草稿
                    if (checkSkipIfNotVisitor()) {
                        Intent intentdraft = new Intent(mContext, MineDraftActivity.class);
                        mContext.startActivity(intentdraft);
                    }
                    break;
                case R.string.module_setting_suggest_feedback://意见反馈
                    FeedBackNewActivity.start(mContext);
                    break;
                case 2047148386://离线管理
                    Intent intentcache = new Intent(mContext, DownLoadManagerActivity.class);
                    mContext.startActivity(intentcache);
                    break;
                case 2047148609://我的空间
                    if (checkSkipIfNotVisitor()) {
                        ActivitySkipUtils.friendSpaceSkip(mContext, NickInfo.getMaskId());
                    }
                    break;
                case 2047148608://我的回复
                    if (checkSkipIfNotVisitor()) {
                        ActivitySkipUtils.SpaceMyReplySkip(mContext);
                    }
                    break;
                case 2047148668://我的发帖
                    if (checkSkipIfNotVisitor()) {
                        ActivitySkipUtils.SpaceMyPostSkip(mContext);
                    }
                    break;
                case 2047148799://推荐
                    ActivitySkipUtils.skipRecomAdvList(mContext);
                    break;
                case 2047148841://我的足迹
                    Intent intent = new Intent(mContext, HistoryActivity.class);
                    mContext.startActivity(intent);
                    break;
                case 2047149081://我的圈子
                    skipGroups();
                    break;
                case R.string.mine_album://相册
                    skipAlbum();
                    break;
                case R.string.mine_collection://我的收藏
                    if (checkSkipIfNotVisitor()) {
                        ActivitySkipUtils.collectsActivitySkip(mContext);
                    }
                    break;
                case R.string.mine_dynamic://动态
                    if (checkSkipIfNotVisitor()) {
                        ActivitySkipUtils.SpacedynamicSkip(mContext, NickInfo.getMaskId());
                    }
                    break;
                case R.string.mine_donation://我的捐赠
                    XsPage.Companion.skip(mContext,
                            UrlManager.phpUrlNoUser("mobile", "Donation", "MyDonationList",
                                    new String[]{"backtype", "finish"})
                            );
                    break;
                case R.string.module_setting_suggest_fucadmin://功能管理
                    Intent admiinistratorActivity = new Intent(mContext, AdministratorActivity.class);
                    mContext.startActivity(admiinistratorActivity);
                    break;
                case R.string.news_addfriend_scanning:
                    skipScan();
                    break;
            }
        }
    };

    /**
     * Navigates only when the circle holder has data. Otherwise it asks the holder, if there is one
     * (a visitor has none), to reload.
     */
    private void skipGroups() {
        if (myCircleHolder != null && myCircleHolder.getData().size() > 0) {
            ActivitySkipUtils.circleSkip(mContext, 0);
        } else if (myCircleHolder != null) {
            myCircleHolder.reload();
        }
    }


    /**
     * Visitors are sent to login; otherwise the album opens for the current mask id, titled with
     * the same string as the menu entry.
     */
    private void skipAlbum() {
        if (checkSkipIfNotVisitor()) {
            Intent intent = new Intent(mContext, FriendSpacePhotosActivity.class);
            intent.putExtra("maskId", NickInfo.getMaskId());
            intent.putExtra("photoname", ResourceUtil.getString(R.string.mine_album));

            mContext.startActivity(intent);
        }
    }

    private void skipScan() {
        // Prefers the fragment's activity and falls back to mContext when it is an Activity. When
        // neither yields an activity, the scan entry does nothing.
        Activity activity = null;
        if (fragment != null) {
            activity = fragment.getActivity();
        } else if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }

        if (activity != null) {
            // A final copy lets the anonymous Runnable capture the activity.
            final Activity finalActivity = activity;
            // The scanner launch is passed as the callback of the camera permission check rather
            // than started directly.
            XsPermission.CAMERA.check(activity, new Runnable() {
                @Override
                public void run() {

                    Intent qr_intent = new Intent();
                    qr_intent.setClass(mContext, QrCodeCaptureActivity.class);
                    // Starting through the fragment makes the result arrive in the fragment's
                    // onActivityResult with REQUEST_QR_CODE.
                    if (fragment != null) {
                        fragment.startActivityForResult(qr_intent, ActivitySkipUtils.REQUEST_QR_CODE);
                    } else {
                        finalActivity.startActivityForResult(qr_intent, ActivitySkipUtils.REQUEST_QR_CODE);
                    }

                }
            });
        }
    }

    /**
     * 判断不是游客，如果是游客弹出登陆窗口
     *
     * @return 不是游客时返回 true
     */
    private boolean checkSkipIfNotVisitor() {
        boolean res = true;
        // Reads visitor status live from UserInfo rather than the cached isVisitor, so a login
        // since the last refresh is respected.
        if (UserInfo.isVisitor()) {
            ActivitySkipUtils.customerLoginSkipVisitor(mContext);
            res = false;
        }
        return res;
    }

    /**
     * The last entry gets line type 2 and every earlier one gets 3, so three entries yield 3, 3,
     * 2. An empty list yields an empty result and no rows.
     */
    private List<SimpleImgTextViewHolder.ISimpleImgTextViewItemBean> createExamineListData(List<ExamineEntryBean> list) {
        List<SimpleImgTextViewHolder.ISimpleImgTextViewItemBean> beanList = new ArrayList<>();
        for (int i = 0, size = list.size(); i < size; i++) {
            ExamineEntryBean bean = list.get(i);
            int lineType;
            if (i == size - 1) {
                lineType = 2;
            } else {
                lineType = 3;
            }
            int count = bean.getCount();
            // The third argument is fixed at 0 and the entry's count is carried into the row.
            beanList.add(new SimpleImgTextViewHolder.ISimpleImgTextViewItemBean(bean.img, bean.name, 0, lineType, count));
        }

        return beanList;
    }

    /**
     * List order is display order. A visitor who is not an admin gets only the five unconditional
     * entries and the three placeholders, eight in all. A logged-in user who is not an admin and
     * may not donate also gets album, draft and collection, eleven in all.
     */
    private List<SimpleImgTextViewHolder.ISimpleImgTextViewItemBean> createContentListData() {

        List<SimpleImgTextViewHolder.ISimpleImgTextViewItemBean> list = new ArrayList<>();

        if (!isVisitor) {
            list.add(new SimpleImgTextViewHolder.ISimpleImgTextViewItemBean(true, R.drawable.icon_me_album_normal, ResourceUtil.getString(R.string.mine_album), R.string.mine_album, 3));//相册
        }

        if (!isVisitor && UserInfo.isAllowDOnation()) {
            list.add(new SimpleImgTextViewHolder.ISimpleImgTextViewItemBean(true, R.drawable.icon_me_donation_normal, ResourceUtil.getString(R.string.mine_donation), R.string.mine_donation, 3));//我的捐赠
        }

        list.add(new SimpleImgTextViewHolder.ISimpleImgTextViewItemBean(true, R.drawable.icon_me_history_normal, ResourceUtil.getString(2047148841), 2047148841, 3));//历史足迹

        if (!isVisitor) {
            list.add(new SimpleImgTextViewHolder.ISimpleImgTextViewItemBean(true, R.drawable.icon_me_draft_normal, ResourceUtil.getString(R.string.personal_draft), R.string.personal_draft, 3));//个人草稿
        }

        if (!isVisitor) {
            list.add(new SimpleImgTextViewHolder.ISimpleImgTextViewItemBean(true, R.drawable.icon_me_like_normal, ResourceUtil.getString(R.string.mine_collection), R.string.mine_collection, 3));//我的收藏
        }

        // Line types 2 here and 0 on the last real entry differ from the 3 used elsewhere,
        // changing the divider drawn after those rows.
        list.add(new SimpleImgTextViewHolder.ISimpleImgTextViewItemBean(true, R.drawable.icon_me_download_normal, ResourceUtil.getString(2047148386), 2047148386, 2));//离线管理

        list.add(new SimpleImgTextViewHolder.ISimpleImgTextViewItemBean(true, R.drawable.icon_me_scan_normal, ResourceUtil.getString(R.string.news_addfriend_scanning), R.string.news_addfriend_scanning, 3));//扫一扫

        list.add(new SimpleImgTextViewHolder.ISimpleImgTextViewItemBean(true, R.drawable.icon_me_feedback_normal, ResourceUtil.getString(R.string.module_setting_suggest_feedback), R.string.module_setting_suggest_feedback, 3));//意见反馈

        // Unlike loadExamineDataList, this entry ignores visitor status and the admin switch.
        if (isAdmin && AppConfigs.isOpenAdminMudule) {
            list.add(new SimpleImgTextViewHolder.ISimpleImgTextViewItemBean(true, R.drawable.icon_me_administrator_normal, ResourceUtil.getString(R.string.module_setting_suggest_fucadmin), R.string.module_setting_suggest_fucadmin, 3));//功能管理
        }


        list.add(new SimpleImgTextViewHolder.ISimpleImgTextViewItemBean(true, R.drawable.icon_me_settings_normal, ResourceUtil.getString(2047148310), 2047148310, 0));//设置

        /**
         * 没内容可显示，只占位
         */

        list.add(new SimpleImgTextViewHolder.ISimpleImgTextViewItemBean(false, 0, "", -1, -1));
        // The placeholders have no icon or text and use index -1, so the click switch ignores them
        // and addHolder gives them the special background.
        list.add(new SimpleImgTextViewHolder.ISimpleImgTextViewItemBean(false, 0, "", -1, -1));
        list.add(new SimpleImgTextViewHolder.ISimpleImgTextViewItemBean(false, 0, "", -1, -1));

        return list;
    }

    //刷新动态界面带消息
    public void refreshDynamicMessageTip(boolean isShow, String message) {
        // Only the first holder whose index is R.string.mine_dynamic is updated and the search
        // stops there; if no such entry is on screen, nothing happens.
        int size = holderList.size();
        for (int i = 0; i < size; i++) {
            SimpleImgTextViewHolder holder = holderList.get(i);
            if (holder.getData().index == R.string.mine_dynamic) {
                holder.refreshMessageTip(isShow, message);
                return;
            }
        }
    }
}
