/*
 * Shows a contact list whose content, title, buttons and click behaviour all depend on an integer
 * mode read from the launching intent's "optype" extra. Modes 1 and 3 load the followed-users
 * list, while every other mode loads the admin list. Pages arrive through a paging protocol into
 * an IndexSlipView, and the accumulated response backs the search popup. A tapped contact is
 * returned to the caller (3), shared through a dialog (4), opened in detail (1) or opened in a
 * chat (2). The mode lives in a static field, so every hook below reads whatever value the most
 * recently created or resumed instance wrote.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.example.leadpage.show.decorator.ImagerCenterShowDecorator;
import com.example.leadpage.show.impl.LeadPagerCanvas;
import com.example.leadpage.show.util.NewFunctionLeadUtil;
import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.holder.NewsContactItemHolder;
import com.huawei.it.xinsheng.app.mine.listener.ContactItemClickInterface;
import com.huawei.it.xinsheng.app.mine.popup.SerachFriendListPopu;
import com.huawei.it.xinsheng.app.mine.ui.IndexSlipView;
import com.huawei.it.xinsheng.app.mine.ui.XsShareDialog;
import com.huawei.it.xinsheng.lib.publics.news.bean.ContactBean;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ChatMsgBean;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.TextUtils;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlController;
import com.huawei.it.xinsheng.lib.publics.publics.config.ViewUtils;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;

import java.util.ArrayList;

import z.td.component.holder.PullListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZPageCallImpl;
import z.td.component.protocol.publics.protocol.IProtPageAble;
import z.td.component.utils.AppUtil;
import z.td.component.utils.JsonUtil;

/**
 * 通讯录
 */
public class FriendListActivity extends AppBaseActivity implements View.OnClickListener,
        ContactItemClickInterface<ContactBean.ContactData> {
    /**
     * 开启关注功能
     */
    public static final boolean isOpenFollowPower = true;
    /**
     * 打开身份的操作
     */
    public static int opType;
    /**
     * Taken from contactView in initContentView and handed to the paging callback in initViewData,
     * so the content view must be built before data loading starts.
     */
    private PullListViewHolder<ContactBean.ContactData> holder;
    private View view, friend_serach;
    private IndexSlipView<ContactBean.ContactData> contactView;
    private SerachFriendListPopu popu;

    /**
     * Responses accumulated across all loaded pages; null until the first successful response, and
     * the search popup refuses to open while it or its data list is null.
     */
    private ContactBean bean;

    /**
     * 打开选择好友界面 (optype 3, requestCode 153)，
     * 选中后结果 Extra 中带 maskId 和 maskName
     */
    public static void activityToHereSelectFriend(Activity activity) {
        Intent friendListIntent = new Intent(activity, FriendListActivity.class);
        friendListIntent.putExtra("optype", 3); //选择好友
        // The caller's onActivityResult must match request code 153 to receive the maskId and
        // maskName extras.
        activity.startActivityForResult(friendListIntent, 153);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that any overridden hook the base class calls from there
        // already sees this screen's mode; a launch without the extra falls back to mode 2, the
        // admin list.
        opType = getIntent().getIntExtra("optype", 2);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Read again on resume because the field is static and another instance of this screen may
        // have overwritten it while this one was in the background.
        opType = getIntent().getIntExtra("optype", 2);
        super.onResume();
    }

    protected int getContentLayoutId() {
        return (ModeInfo.isDay()) ? R.layout.my_news_friendlist : R.layout.my_news_friendlist_night;
    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);

        // Modes 1 and 3 get the friend list title; mode 2, mode 4 and any unknown value get the
        // admin list title.
        if (opType == 2) {
            setActivityTitle(getString(R.string.news_adminlist));
        } else if (opType == 1) {
            setActivityTitle(getString(R.string.news_friendlist));
        } else if (opType == 3) {
            setActivityTitle(getString(R.string.news_friendlist));
        } else
            setActivityTitle(getString(R.string.news_adminlist));
        openActivityBackAction(null);
        // Routes the right-hand button's clicks to onClick, where it is matched by the id
        // button_title_right2.
        openActivityRightTwoAction(this);
        if (isDay) {
            activityRightTwoBtn.setBackgroundResource(R.drawable.button_add_style);
        } else {
            activityRightTwoBtn.setBackgroundResource(R.drawable.button_add_night);
        }

        // The add button is shown only for opType 1 or 2. opType is static; each screen sets it
        // again when it is created or resumed.
        if (!checkShowService()) {
            activityRightTwoBtn.setVisibility(View.GONE);
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_title_right2:
                if (!AppUtil.isNetworkConnected(this)) {
                    ToastEngine.$(R.string.news_neterr_prompt);
                } else {
                    // Mode 1 opens AddUserActivity with optype 0 and mode 2 opens
                    // AddServiceActivity; other modes do nothing here, and the button is hidden
                    // for them anyway.
                    if (opType == 1) {
                        Intent intent = new Intent(this, AddUserActivity.class);
                        if (opType == 1) {
                            intent.putExtra("optype", 0);
                        }
                        startActivity(intent);
                    } else if (opType == 2) {
                        Intent addServiceIntent = new Intent(this, AddServiceActivity.class);
                        startActivity(addServiceIntent);
                    }
                }
                break;
            case R.id.button_news_friend_friendlist_serach:
                if (!AppUtil.isNetworkConnected(this)) {
                    ToastEngine.$(R.string.news_neterr_prompt);
                } else {
                    getWindow().getDecorView().findViewById(android.R.id.content);
                    int decorHeight = getActionBarView().getHeight() + ViewUtils.getDecorViewHeight(this);
                    // Loading has not produced a usable response yet, so the user is asked to
                    // refresh instead of searching an empty set.
                    if (bean == null || bean.result == null || bean.result.data == null) {
                        ToastEngine.$(getString(R.string.news_refresh_interface));
                    } else {
                        // A new popup is built on every tap from the full accumulated bean, so
                        // search covers every page loaded so far; it is kept in popu so a
                        // day/night switch can restyle it.
                        popu = new SerachFriendListPopu(this, bean);
                        popu.showWindowTop(v);
                        popu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
                        HwaManager.get().performEvent(2047475773, 2047149198, "1");
                    }
                }
                break;
        }
    }

    @Override
    public void contactItemClick(ContactBean.ContactData contactData, int position) {
        // The synthetic service entry added in mode 2 is recognised by its display name, so this
        // branch runs before the mode checks whatever the current mode is.
        if (getString(R.string.news_xinsheng_service).equals(contactData.maskName)) {
            Intent serviceListIntent = new Intent(this, ServiceListActivity.class);
            startActivity(serviceListIntent);
            return;
        }
        // Mode 3 ends the screen and returns the chosen contact to the activity that started it
        // for a result.
        if (opType == 3) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("maskName", contactData.maskName);
            resultIntent.putExtra("maskId", contactData.maskId);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else if (opType == 4) {
            // Mode 4 expects a JSON "shareData" extra; when parsing yields null, the user sees a
            // toast and the screen closes without sharing.
            String data = getIntent().getStringExtra("shareData");
            ChatMsgBean.XsShare shareBean = JsonUtil.parseObject(data, ChatMsgBean.XsShare.class);
            if (shareBean == null) {
                ToastEngine.$(getString(R.string.news_shared_exception));
                finish();
            } else {
                XsShareDialog dialog = new XsShareDialog(this, shareBean, contactData);
                dialog.show();
            }
        } else if (opType == 1) {
            // The whole contact object travels as an extra, so ContactBean.ContactData must be
            // storable in an Intent.
            Intent intent = new Intent(this, FriendDetailActivity.class);
            intent.putExtra("contactData", contactData);
            startActivity(intent);
            HwaManager.get().performEvent(2047475773, 2047149153, contactData.maskId);
        } else if (opType == 2) {
            // Chat is opened with the target's mask id, user name, display name, face URL and
            // real-name flag bundled under the keys ChatActivity reads.
            Intent intent_sendmsg = new Intent(this, ChatActivity.class);
            intent_sendmsg.putExtras(TextUtils.getChatMsgBundle("targetMaskId", contactData.maskId,
                    "targetW3Cell", contactData.userName, "maskName", contactData.maskName,
                    "faceUrl", contactData.faceurl, "targetNameType", contactData.isTrueName));
            startActivity(intent_sendmsg);
            HwaManager.get().performEvent(2047475841, 2047149153, contactData.maskId);
        }
    }

    /**
     * Follow list of the signed-in user, identified by NickInfo's mask id.
     */
    private String getListFriend(Context context) {
        return UrlController.getPHPUrlByFormat("mobile", "follow", "index", "type", "follow", "maskId", NickInfo.getMaskId());
    }

    /**
     * Admin list for the signed-in user's mask id.
     */
    private String getListManager(Context context) {
        return UrlController.getPHPUrlByFormat("mobile", "Notify", "getAdminMaskInfo", "maskId", NickInfo.getMaskId());
    }

    @Override
    protected void initViewData() {
        // Modes 1 and 3 use the follow list; modes 2, 4 and any other value switch to the admin
        // list.
        String url = getListFriend(FriendListActivity.this);
        if (opType != 3 && opType != 1) {
            url = getListManager(FriendListActivity.this);
        }

        IProtPageAble<ContactBean> mProtocolPage = ProtocolEngine.get().getUnionPageCacheNetProtocol(FriendListActivity.this);
        // The callback is given holder so the paging machinery can drive the pull-to-refresh list
        // while this subclass feeds the index view.
        mProtocolPage.setReqUrl(url).setListener(new ZPageCallImpl<ContactBean>(getApplicationContext(), mProtocolPage, ContactBean.class, holder, ZPageCallImpl.PULL_MODE_NORMAL) {
            @SuppressWarnings("deprecation")
            @Override
            public void onResponse(ContactBean response, int startP, int p, int limit) {
                super.onResponse(response, startP, p, limit);
                int dataType;
                // dataType 1 for the first page, 2 for later pages. bean collects every page for
                // search.
                if (isFirstPage()) {
                    dataType = 1;
                } else {
                    dataType = 2;
                }

                // 好友列表首次展示新功能引导
                String newsFrindList = getResources().getString(R.string.news_friendlist);
                // The feature guide appears only when the title is the friend list text, that is
                // in modes 1 and 3, and only while lead 2 has not been shown yet; it runs before
                // the response check, so a failed page can still show it.
                if (newsFrindList.equals(activityTitleTv.getText().toString())
                        && !NewFunctionLeadUtil.isHasLead(FriendListActivity.this, 2)) {
                    new ImagerCenterShowDecorator(R.drawable.new_function_lead_new_friends, new LeadPagerCanvas(
                            FriendListActivity.this)).show(2);
                }


                // A response without a result or data list leaves both bean and the list unchanged
                // and only shows a toast.
                if (response.result == null || response.result.data == null) {
                    ToastEngine.$(getString(R.string.news_server_fail));
                } else {
                    // Example: a first page of 20 contacts replaces bean, and a second page of 15
                    // is appended, giving 35 searchable contacts; a later page arriving while bean
                    // is still null becomes the new bean.
                    if (dataType == 1 || FriendListActivity.this.bean == null) {
                        FriendListActivity.this.bean = response;
                    } else {
                        FriendListActivity.this.bean.result.data.addAll(response.result.data);
                    }
                    // In mode 2 a synthetic service entry is built, filed under the "服务号" letter
                    // group, and handed to the view alongside this page's contacts.
                    if (opType == 2) {
                        ContactBean.ContactData service = new ContactBean.ContactData();
                        service.sortLetters = "服务号";
                        service.maskName = getString(R.string.news_xinsheng_service);
                        // Only the current page's list is passed in; dataType tells the view
                        // whether it is the first page.
                        contactView.setData(response.result.data, dataType, service);
                    } else {
                        contactView.setData(response.result.data, dataType);
                    }
                }

            }

            @Override
            protected int curDataSize(ContactBean response, int startP, int p, int limit) {
                // Reports how many contacts this page held to the base paging callback; a null
                // response, missing result, missing list or empty list all count as 0.
                if (response == null || response.result == null || response.result.data == null || response.result.data.size() == 0) {
                    return 0;
                }
                return response.result.data.size();
            }

            @Override
            public void onErrorResponse(String msg) {
                // When loading fails in mode 2, the service entry is still shown over an empty
                // list with dataType 0, so the service list stays reachable; other modes are left
                // to the base error handling.
                super.onErrorResponse(msg);
                if (opType == 2) {
                    ContactBean.ContactData service = new ContactBean.ContactData();
                    service.sortLetters = "服务号";
                    service.maskName = getString(R.string.news_xinsheng_service);
                    contactView.setData(new ArrayList<ContactBean.ContactData>(), 0, service);
                }
            }
        });
        // Loading starts only after the URL and listener are set on the protocol.
        mProtocolPage.loadData();
    }

    @Override
    protected void initViewListener() {
        friend_serach.setOnClickListener(this);
        contactView.setContactItemClick(this);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        boolean isDay = ModeInfo.isDay();
        view = findViewById(R.id.my_news_uf_friendcontain);
        friend_serach = findViewById(R.id.button_news_friend_friendlist_serach);
        FrameLayout contain = (FrameLayout) findViewById(R.id.fl_friendlist_friendlist_contain);
        // Rows are built by NewsContactItemHolder, and the empty state shows the add-friend
        // prompt.
        contactView = new IndexSlipView<ContactBean.ContactData>(this, isDay) {
            @Override
            protected BaseHolder<ContactBean.ContactData> getHolder(int position) {
                return new NewsContactItemHolder(FriendListActivity.this);
            }

            /**
             * 空文字
             */
            @Override
            protected String getEmptyDesString() {
                return FriendListActivity.this.getString(R.string.news_addfriend_prompt);
            }
        };
        // Modes other than 1 and 2 hide the search button; in day mode the container also gets the
        // top-rounded background.
        if (!checkShowService()) {
            friend_serach.setVisibility(View.GONE);
            if (isDay) {
                view.setBackgroundResource(R.drawable.news_corners_top_bg);
            }
        }
        // The pull list holder exists only once contactView is constructed, and initViewData
        // passes it to the paging callback.
        holder = contactView.getPullListViewHolder();
        contain.addView(contactView);

    }

    /**
     * 是否显示服务号
     */
    public static boolean checkShowService() {
        // True only for opType 1 and 2. It reads the static opType, so it reflects the screen
        // last created or resumed.
        return opType == 2 || opType == 1;
    }


    @Override
    public void onDisModeChange(boolean isDay) {
        // The activity is recreated for the new mode, and an existing search popup is switched to
        // its dim styling.
        recreateActivity();
        if (popu != null) {
            popu.setDimMode();
        }
    }

    @Override
    protected void changeHwaData() {
        super.changeHwaData();
        // Page views follow the same split as the data URL: modes 1 and 3 report one page id and
        // every other mode reports the other.
        if (opType != 3 && opType != 1) {
            HwaManager.get().performPv(2047475841);
        } else {
            HwaManager.get().performPv(2047475773);
        }
    }
}
