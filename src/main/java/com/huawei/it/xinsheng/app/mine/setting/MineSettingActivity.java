/*
 * Drives the settings screen: it binds the rows of the settings layout, fills them with current
 * values from stored preferences and user state, and routes each row tap to a dialog, another
 * screen or a preference write. The base activity's hooks set the screen up: initContentView finds
 * the views, initViewListener wires them and initViewData fills them, so the latter two need
 * initContentView to have run first. onResume refreshes the nick label, the night-mode switch and
 * the device text each time the screen returns. A version request runs on first fill and on
 * demand, guarded by a shared in-flight flag, and helpers that receive the Handler report back
 * through message codes. Theme changes flow through OnChanged, which stores and broadcasts the
 * mode, while initDayOrNight repaints the views.
 */
package com.huawei.it.xinsheng.app.mine.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.Constant;
import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.ui.ClearCacheDialog;
import com.huawei.it.xinsheng.lib.publics.app.appupdate.AppUpdateRequest;
import com.huawei.it.xinsheng.lib.publics.app.appupdate.bean.VersionInfoBean;
import com.huawei.it.xinsheng.lib.publics.app.publics.ConfigInfoManager;
import com.huawei.it.xinsheng.lib.publics.audio.AudioPlayerManager;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppPublicsManager;
import com.huawei.it.xinsheng.lib.publics.publics.base.dialog.simple.PromptDialog;
import com.huawei.it.xinsheng.lib.publics.publics.base.dialog.simple.QueryDialog;
import com.huawei.it.xinsheng.lib.publics.publics.base.dialog.simple.SingleDialog;
import com.huawei.it.xinsheng.lib.publics.publics.config.FontMode;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.SettingInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.permission.XsPermission;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.FontSizeSettingDialog;
import com.huawei.it.xinsheng.lib.widget.interfaces.OnChangedListener;
import com.huawei.it.xinsheng.lib.widget.switchbutton.SlipButton;
import com.huawei.it.xinsheng.stub.AppConfigs;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.constant.Broadcast;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppConfigPlugTmp;
import z.td.component.utils.AppUtil;
import z.td.component.utils.SPUtils;

/**
 * Acts as its own click listener for every row and as the listener of the night-mode SlipButton;
 * the admin and developer switches get their own anonymous listeners.
 */
public class MineSettingActivity extends AppBaseActivity implements View.OnClickListener, OnChangedListener {
    private View mRootView;

    private LinearLayout mSetNick;
    private LinearLayout mSetShowPic;
    private LinearLayout mSetTextSize;
    private LinearLayout mSetDayOrNight;
    private LinearLayout mSetDevice;
    private LinearLayout mSetGuide;
    private LinearLayout mSetFeedBack;
    private LinearLayout mSetAbout;
    private LinearLayout mSetClear;
    private LinearLayout mSetCheck;

    private TextView mSetDropOut;

    private TextView mTv_Nick;
    private TextView mTv_LoadWay;
    private TextView mTv_TextSize;
    private TextView mTv_Device;
    private TextView tv_cache;

    // 版本更新标识
    private TextView mTv_UpVersion;
    //接口返回的版本信息
    private VersionInfoBean ver = null;
    /**
     * Display mode kept as a string: "0" for day and "1" for night. It is derived from
     * getDayOrNight(), where true gives "0", and it is parsed with Integer.valueOf when stored.
     */
    private String dis_mode = null;

    //日夜间模式
    private SlipButton mSetSlide_DayNight;
    private SlipButton mSetSlide_Admin;
    // 开发者切换
    private SlipButton mSetSlide_developer;

    /**
     * Image loading mode read in onCreate: 0 is never, 1 is always, and any other value is shown
     * as Wi-Fi only by initViewData.
     */
    private int picMode = 0;
    /**
     * Set once a check reports a newer version and never reset, so later updateDayView calls leave
     * the red "New" label colour alone.
     */
    private boolean isNew = false;
    /**
     * True while a version request is in flight; onRequestAfter clears it, so taps during a
     * pending request do not start a second one.
     */
    private boolean isCheckVersioning = false;

    /**
     * 用户类型 0=访客，1=用户，2=试用用户
     */
    private int userType;

    /**
     * Row title labels and divider lines looked up in initdaynightview and recoloured by
     * updateDayView.
     */
    private TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7, tv_8, tv_9, tv_10, tv_11, tv_12, tv_14;
    private View line1, line2, line3, line4, line5, line6, line7, line8, line9, line10, line11, line12, line14;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // These cached values are assigned ahead of the base call, so any overridden hook that
        // super.onCreate runs, such as initViewData, sees them set.
        picMode = ModeInfo.getPicMode();
        userType = UserInfo.getUserType();
        dis_mode = getDayOrNight() ? "0" : "1";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initActionBarView(boolean frontDayOrNight) {
        super.initActionBarView(frontDayOrNight);
        setTitle(2047148310);
        listenBackBtn(null);
    }

    @Override
    protected void initViewData() {
        // Anyone but a signed-in user (type 1) sees a fixed prompt string instead of a mask name.
        if (userType != 1) {
            mTv_Nick.setText(getString(2047149193));
        } else {
            mTv_Nick.setText(NickInfo.getMaskName());
        }

        // The size row shows a sample letter drawn at the current font size rather than a size
        // name.
        mTv_TextSize.setText("A");
        mTv_TextSize.setTextSize(FontMode.getFontMode().getTextFontSize());

        // Maps the stored mode to a label: 1 shows always, 0 shows never, and 2 (or any other
        // value) falls through to Wi-Fi only.
        if (picMode == 1) {
            mTv_LoadWay.setText(getString(R.string.always_load));
        } else if (picMode == 0) {
            mTv_LoadWay.setText(getString(R.string.never_load));
        } else {
            mTv_LoadWay.setText(getString(R.string.only_wifi_load));
        }
        setCacheStr();
        // The first check passes true, so it always sends a request and only updates the version
        // label, with no dialog for either outcome.
        checkNewVersion(true);// 检测新版本
    }

    private void setCacheStr() {
        // Shows the size string ClearCacheDialog computes; the handler calls this again after a
        // clear so the row reflects the emptied cache.
        tv_cache.setText(String.format("%s", ClearCacheDialog.getCacheSize(mContext)));
    }

    private void setDeviceOrigin() {
        // Preference keys are built from the mask id, so each identity has its own entries: for
        // mask id "abc" the custom flag is read from key "abcself_defin" and the cached name from
        // key "abc", both in file xinsheng_bbs_sp.
        String maskId = NickInfo.getMaskId();
        String isSelf = SPUtils.getString("xinsheng_bbs_sp", maskId + "self_defin", "");
        String currentDeviceName;
        // Flag "1" means a custom model name is set; it is shown through NickInfo.getMModel for
        // this mask, without the user-type check of the other branch.
        if (!TextUtils.isEmpty(isSelf) && isSelf.equals("1")) {
            currentDeviceName = NickInfo.getMModel(maskId);
            mTv_Device.setText(currentDeviceName);
        } else {
            //本地是否有返回的数据
            currentDeviceName = SPUtils.getString("xinsheng_bbs_sp", maskId, "");
            // An empty cache falls back to the default name that Constant.getDeviceName gives for
            // this mask.
            if (TextUtils.isEmpty(currentDeviceName)) {
                //本地缓存为空,则取默认值
                currentDeviceName = Constant.getDeviceName(this, maskId);
            }
            // The sentinel value marks a hidden device, so a localized notice is shown in its
            // place.
            if (currentDeviceName.equals("[*no_show*]")) {//当为此标识时，设备原始信息不显示
                currentDeviceName = getString(R.string.device_origin_noshow_str);
            }
            // Only type 1 users see the device name; for anyone else the label is emptied so no
            // earlier name stays on screen.
            if (mTv_Device != null && UserInfo.getUserType() == 1) {
                mTv_Device.setText(currentDeviceName.trim());
            } else {
                mTv_Device.setText("");
            }
        }
    }

    private void initdaynightview() {
        // Fills the fields that updateDayView recolours; it has to run before any updateDayView
        // call, as those fields are null until then.
        tv_1 = findViewById(R.id.tv_set_1);
        tv_2 = findViewById(R.id.tv_set_2);
        tv_3 = findViewById(R.id.tv_set_3);
        tv_4 = findViewById(R.id.tv_set_4);
        tv_5 = findViewById(R.id.tv_set_5);
        tv_6 = findViewById(R.id.tv_set_6);
        tv_7 = findViewById(R.id.tv_set_7);
        tv_8 = findViewById(R.id.tv_set_8);
        tv_9 = findViewById(R.id.tv_set_9);
        tv_10 = findViewById(R.id.tv_set_10);
        tv_11 = findViewById(R.id.tv_set_11);
        tv_12 = findViewById(R.id.tv_set_12);
        tv_14 = findViewById(R.id.tv_set_14);

        line1 = findViewById(R.id.h_set_line_1);
        line2 = findViewById(R.id.h_set_line_2);
        line3 = findViewById(R.id.h_set_line_3);
        line4 = findViewById(R.id.h_set_line_4);
        line6 = findViewById(R.id.h_set_line_6);
        line7 = findViewById(R.id.h_set_line_7);
        line8 = findViewById(R.id.h_set_line_8);
        line9 = findViewById(R.id.h_set_line_9);
        line10 = findViewById(R.id.h_set_line_10);
        line11 = findViewById(R.id.h_set_line_11);
        line12 = findViewById(R.id.h_set_line_12);
        line14 = findViewById(R.id.h_set_line_14);
    }

    private void updateDayView() {
        // Applies theme colours and backgrounds by resource id; it runs from initDayOrNight, so
        // every view it touches must already be bound.
        mRootView.setBackgroundResource(1191575562);
        // A label already marked "New" keeps its red colour.
        if (!isNew) {
            mTv_UpVersion.setTextColor(getResources().getColor(R.color.setting_item_detail_text_color));
        }
        mTv_TextSize.setTextColor(getResources().getColor(R.color.setting_item_detail_text_color));
        mTv_LoadWay.setTextColor(getResources().getColor(R.color.setting_item_detail_text_color));
        tv_cache.setTextColor(getResources().getColor(R.color.setting_item_detail_text_color));
        mTv_Device.setTextColor(getResources().getColor(2131492882));
        mTv_Nick.setTextColor(getResources().getColor(R.color.setting_item_detail_text_color));
        tv_1.setTextColor(getResources().getColor(2131492882));
        tv_2.setTextColor(getResources().getColor(2131492882));
        tv_3.setTextColor(getResources().getColor(2131492882));
        tv_4.setTextColor(getResources().getColor(2131492882));
        tv_5.setTextColor(getResources().getColor(2131492882));
        tv_6.setTextColor(getResources().getColor(2131492882));
        tv_7.setTextColor(getResources().getColor(2131492882));
        tv_8.setTextColor(getResources().getColor(2131492882));
        tv_9.setTextColor(getResources().getColor(2131492882));
        tv_10.setTextColor(getResources().getColor(2131492882));
        tv_11.setTextColor(getResources().getColor(2131492882));
        tv_12.setTextColor(getResources().getColor(2131492882));
        tv_14.setTextColor(getResources().getColor(2131492882));

        line1.setBackgroundResource(R.color.mine_bg);
        line2.setBackgroundResource(2047344772);
        line3.setBackgroundResource(2047344772);
        line4.setBackgroundResource(2047344772);
        line6.setBackgroundResource(R.color.mine_bg);
        line7.setBackgroundResource(2047344772);
        line8.setBackgroundResource(2047344772);
        line9.setBackgroundResource(R.color.mine_bg);
        line10.setBackgroundResource(2047344772);
        line11.setBackgroundResource(2047344772);
        line12.setBackgroundResource(2047344772);
        line14.setBackgroundResource(2047344772);

        // All ten tappable rows share one background resource.
        mSetNick.setBackgroundResource(2046952561);
        mSetDevice.setBackgroundResource(2046952561);
        mSetTextSize.setBackgroundResource(2046952561);
        mSetClear.setBackgroundResource(2046952561);
        mSetFeedBack.setBackgroundResource(2046952561);
        mSetAbout.setBackgroundResource(2046952561);
        mSetCheck.setBackgroundResource(2046952561);
        mSetShowPic.setBackgroundResource(2046952561);
        mSetGuide.setBackgroundResource(2046952561);
        mSetDayOrNight.setBackgroundResource(2046952561);
    }

    @Override
    protected void initViewListener() {
        // Each row and the logout text route to onClick, which dispatches on the view id.
        mSetNick.setOnClickListener(this);
        mSetShowPic.setOnClickListener(this);
        mSetTextSize.setOnClickListener(this);
        mSetDayOrNight.setOnClickListener(this);
        mSetDevice.setOnClickListener(this);
        mSetGuide.setOnClickListener(this);
        mSetFeedBack.setOnClickListener(this);
        mSetAbout.setOnClickListener(this);
        mSetClear.setOnClickListener(this);
        mSetCheck.setOnClickListener(this);
        mSetDropOut.setOnClickListener(this);

        // The admin switch writes straight to UserInfo on every change; nothing else on this
        // screen reacts to it.
        mSetSlide_Admin.setOnChangedListener(new OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                UserInfo.putOpenAdminSwitch(CheckState);
            }
        });

        // The developer flag is written to both SettingInfo and the plugin config so they agree;
        // initContentView reads it back with the plugin value as the default.
        mSetSlide_developer.setOnChangedListener(new OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                SettingInfo.setDeveloper(CheckState);
                AppConfigPlugTmp.Companion.setDeveloper(CheckState);
            }
        });
        // The night-mode switch is handled by this activity's OnChanged; onResume detaches and
        // reattaches it around its state sync.
        mSetSlide_DayNight.setOnChangedListener(this);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Scroll container whose background updateDayView sets.
        mRootView = findViewById(R.id.sc_set);

        mSetNick = (LinearLayout) findViewById(R.id.ll_set_nickname);
        mSetShowPic = (LinearLayout) findViewById(R.id.ll_set_showpic);
        mSetTextSize = (LinearLayout) findViewById(R.id.ll_set_textsize);
        mSetDayOrNight = (LinearLayout) findViewById(R.id.ll_set_night_day);
        mSetDevice = (LinearLayout) findViewById(R.id.ll_set_device);
        mSetGuide = (LinearLayout) findViewById(R.id.ll_set_guide);
        mSetFeedBack = (LinearLayout) findViewById(R.id.ll_set_feedback);
        mSetAbout = (LinearLayout) findViewById(R.id.ll_set_about);
        mSetClear = (LinearLayout) findViewById(R.id.ll_set_clear);
        mSetCheck = (LinearLayout) findViewById(R.id.ll_set_version);
        mSetDropOut = (TextView) findViewById(R.id.ll_set_dropout);
        mSetDropOut.setBackgroundResource(2046952566);
        mSetSlide_DayNight = (SlipButton) findViewById(R.id.daynight_slide);

        mSetSlide_Admin = (SlipButton) findViewById(R.id.admin_slide);

        mSetSlide_developer = (SlipButton) findViewById(R.id.developer_slide);
        // When AppConfigs.isUat is false the developer row is hidden, though its switch is still
        // bound and wired.
        if (!AppConfigs.isUat) {
            findViewById(R.id.ll_set_developers).setVisibility(View.GONE);
        }

        mTv_Nick = (TextView) findViewById(R.id.tv_set_nickname);
        mTv_LoadWay = (TextView) findViewById(R.id.tv_set_picstatus);
        mTv_TextSize = (TextView) findViewById(R.id.tv_set_whicksize);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        mTv_Device = (TextView) findViewById(R.id.tv_device_value);
        mTv_UpVersion = (TextView) findViewById(R.id.tv_set_whichversion);

        //日夜间模式
        initdaynightview();
        // Switch states are restored from storage; the developer value falls back to the plugin
        // config's current flag when none is stored.
        mSetSlide_Admin.setChangeState(UserInfo.getOpenAdminSwitch());
        mSetSlide_developer.setChangeState(SettingInfo.getDeveloper(AppConfigPlugTmp.Companion.getDeveloper()));

        // When isOpenHomePageH5 reports true, the day/night row and its divider are hidden.
        if (ConfigInfoManager.Companion.isOpenHomePageH5()) {
            mSetDayOrNight.setVisibility(View.GONE);
            line14.setVisibility(View.GONE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        // Reports the tap to the analytics library before dispatching on the id.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.ic_back:
                onBackPressed();
                break;

            case R.id.ll_set_nickname:
                settingSetNickName();
                break;
            case R.id.ll_set_showpic://图文设置
                // Option order must match the stored codes: position 0 is never, 1 always and 2
                // Wi-Fi only. The chosen position is saved unchanged, so picking Wi-Fi stores 2,
                // which initViewData later shows through its else branch.
                new SingleDialog(MineSettingActivity.this)
                        .setOptions(new int[]{R.string.never_load, R.string.always_load, R.string.only_wifi_load})
                        .setSelect(Integer.valueOf(ModeInfo.getPicMode()))
                        .setOnSelectListener(new SingleDialog.OnSelectListener() {
                            @Override
                            public void onSelect(int position, String option) {
                                mTv_LoadWay.setText(option);
                                ModeInfo.setPicMode(position);
                            }
                        }).show();
                break;
            case R.id.ll_set_textsize:
                FontSizeSettingDialog.SubmitListener fontsizeListener = new FontSizeSettingDialog.SubmitListener() {
                    @Override
                    public void onSubmit(int font_type) {
                        // Reads the font mode back after submit instead of using font_type, so the
                        // sample letter follows whatever the dialog stored.
                        mTv_TextSize.setTextSize(FontMode.getFontMode().getTextFontSize());
                    }
                };
                FontSizeSettingDialog fontSizeFrag = new FontSizeSettingDialog(MineSettingActivity.this, fontsizeListener);
                fontSizeFrag.show();
                break;
            case R.id.ll_set_device://设备原始信息
                settingPersonality();
                break;
            case R.id.ll_set_guide://使用引导
                ActivitySkipUtils.guideAppSkip(this, 0);
                break;
            /**
             * 用户：SuggestionListActivity
             * 访客：FeedBackNewActivity
             */
            case R.id.ll_set_feedback:
                settingFeedback();
                break;
            /**
             * 关于喜申
             */
            case R.id.ll_set_about:
                Intent intentAboutUs = new Intent(this, AboutUsActivity.class);
                startActivity(intentAboutUs);
                break;
            /**
             * 清空缓存
             */
            case R.id.ll_set_clear:
                // Clearing needs confirmation. ClearCacheDialog receives the handler so its
                // progress and result can reach the cases below, and a fresh config load starts
                // right after the clear is started.
                QueryDialog.Companion.show(this, 2047148285, new QueryDialog.OnQueryListener() {
                    @Override
                    public void onConfirm() {
                        new ClearCacheDialog(MineSettingActivity.this, handler).startClearCache();
                        ConfigInfoManager.Companion.reqConfigInfo(MineSettingActivity.this).loadData();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.ll_set_version:
                settingCheckUpdate();
                break;
            case R.id.ll_set_dropout:
                settingLogout();
                break;
            default:
                break;
        }
    }

    private void settingSetNickName() {
        //如果没有网络，弹出toast提示打开网络；
        if (!AppUtil.isNetworkConnected(this)) {
            // No-network toast; the same string id is shown by the other network checks and by
            // handler case 500.
            ToastEngine.$(2047148674);
        } else {
            // Visitors and trial users are sent to the login flow instead of the nick list.
            if (userType != 1) {
                ActivitySkipUtils.customerLoginSkipVisitor(MineSettingActivity.this);
            } else {
                Intent nickNameIntent = new Intent(this, NickListActivity.class);
                startActivity(nickNameIntent);
            }
        }
    }

    private void settingFeedback() {
        //如果没有网络，弹出toast提示打开网络；
        if (!AppUtil.isNetworkConnected(this)) {
            ToastEngine.$(2047148674);
        } else {
            // Non-users get the new-feedback form; signed-in users get their suggestion list.
            if (userType != 1) {
                FeedBackNewActivity.start(this);
            } else {
                Intent intentSuggestionList = new Intent(this, SuggestionListActivity.class);
                startActivity(intentSuggestionList);
            }
        }
    }

    private void settingCheckUpdate() {
        //如果没有网络，弹出toast提示打开网络；
        if (!AppUtil.isNetworkConnected(this)) {// 只校验网络是否开启
            ToastEngine.$(2047148674);
        } else {
            // A manual check passes false, so it respects the in-flight flag and shows a dialog
            // for either outcome.
            checkNewVersion(false);
        }
    }

    /**
     * Visitors leave at once with no confirmation: the stored gid is cleared, the tracked
     * activities and this one are closed, and the login screen opens with no back entry. Other
     * users go through doLoginOff's confirmation dialog.
     */
    private void settingLogout() {
        // 退出登录
        if (userType == UserInfo.TYPE_VISITOR) {
            // 清空登录用户 (a signed-in user's session is cleared only after the confirmation)
            UserInfo.setUserGid(null);
            // 退出访客模式
            AppPublicsManager.get().finishActivity();
            this.finish();
            ActivitySkipUtils.customerLoginSkipVisitorNotBack(MineSettingActivity.this);


        } else {
            doLoginOff();// 退出用户登录
        }
    }

    private void settingPersonality() {
        // Reads the type fresh rather than using the userType field; visitors are sent to login
        // instead of the device screen.
        if (UserInfo.getUserType() == UserInfo.TYPE_VISITOR) {
            ActivitySkipUtils.customerLoginSkipVisitor(MineSettingActivity.this);
        } else {
            Intent deviceOriginIntent = new Intent(this, DeviceOriginActivity.class);
            startActivity(deviceOriginIntent);
        }
    }

    /**
     * 检查新版本
     *
     * @param isonResume true为第一次进入这个页面
     *                   false为点击检查更新的时候
     */
    private void checkNewVersion(final boolean isonResume) {
        //没有正在检查新版本 或 第一次进入这页面就请求
        if (!isCheckVersioning || isonResume) {
            // The flag is set before the request and cleared in onRequestAfter. Example: a tap
            // while the first-fill request is pending passes false, finds the flag set and is
            // dropped; a call with true is never dropped.
            isCheckVersioning = true;
            // 获取版本信息
            AppUpdateRequest.reqAppVersionInfo(this, new ZBaseCallImpl<VersionInfoBean.VersionInfoWapper>() {
                @Override
                public void onResponseClass(@NonNull VersionInfoBean.VersionInfoWapper result) {
                    super.onResponseClass(result);
                    // Skips view updates once the activity is finishing, since the response may
                    // arrive after the user has left.
                    if (!isFinishing()) {
                        ver = result.result;
                        // Update "0" means the installed version is current; the label colour then
                        // follows the theme in effect right now.
                        if (result.update.equals("0")) {
                            // 已是最新版本
                            mTv_UpVersion.setText(R.string.lastest_version);
                            mTv_UpVersion.setTextColor(getDayOrNight() ? getResources().getColor(R.color.setting_item_detail_text_color)
                                    : getResources().getColor(2047344751));
                            // Only a manual check announces the result.
                            if (!isonResume) {
                                showAlertDialog(getResources().getString(R.string.version_no_need_update));
                            }

                        } else if (ver != null && result.update.equals("1")) {
                            // 有新版本
                            mTv_UpVersion.setText("New");
                            mTv_UpVersion.setTextColor(Color.RED);
                            // Marks the version as new for the rest of this screen's life, so
                            // later repaints keep the red label.
                            isNew = true;
                            if (!isonResume) {
                                showDialog();
                            }
                        }
                    }
                }

                @Override
                public void onErrorResponse(int code, @NonNull String msg) {
                    super.onErrorResponse(code, msg);
                }

                // Resetting the flag here, not in the response branches, lets a later tap start a
                // new check.
                @Override
                public void onRequestAfter() {
                    super.onRequestAfter();
                    isCheckVersioning = false;
                }
            });
        }
    }

    /**
     * 退出登录
     */
    private void doLoginOff() {
        // Signed-in users must confirm; on confirm the audio player is released before the delayed
        // logout.
        QueryDialog.Companion.show(MineSettingActivity.this, R.string.confirm_log_out_this_account, new QueryDialog.OnQueryListener() {
            @Override
            public void onConfirm() {
                // 退出登录
                AudioPlayerManager.releasePlayer(MineSettingActivity.this);
                exitLogout();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void showAlertDialog(String msg) {
        PromptDialog.Companion.show(this, msg);
    }

    /**
     * @describe 版本更新提示框
     */
    private void showDialog() {
        // The message is two string parts around the version name from the last response, so ver
        // must be set before this runs.
        String dialogMsg = getResources().getString(R.string.version_update_part_1) +
                ver.versionName +
                getResources().getString(R.string.version_update_part_2);
        QueryDialog.Companion.show(MineSettingActivity.this, dialogMsg, new QueryDialog.OnQueryListener() {
            @Override
            public void onConfirm() {
                // The download starts only from the storage permission check's callback.
                XsPermission.checkStorage(MineSettingActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        doDownLoad();                   //下载
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * @describe 下载新版本
     */
    private void doDownLoad() {
        // 跳转到新页面显示内容
        ActivitySkipUtils.appUpdateSkip(this, 0, ver);

        // After opening the update screen with the version bean, all tracked activities are
        // closed.
        AppPublicsManager.get().finishActivity();
    }

    @Override
    public void OnChanged(boolean CheckState) {
        // Switch on means night: true gives "1", paper skin 2 and display mode 1; off gives "0",
        // skin 1 and mode 0. The broadcast carries the same string to listeners of the day/night
        // broadcast.
        dis_mode = CheckState ? "1" : "0";
        //dis_mode == 0 表示白色模式,对应为 day
        ModeInfo.setPaperSkinMode(dis_mode.equals("1") ? 2 : 1);
        //0:white, 1:dark 纸张风格，用于页面显示
        ModeInfo.setDisMode(Integer.valueOf(dis_mode));
        Broadcast.DAY_NIGHT.send("dis_mode", dis_mode);
    }

    @Override
    protected void initDayOrNight(boolean frontDayOrNight) {
        // The base repaint runs first, then this screen's own views are recoloured.
        super.initDayOrNight(frontDayOrNight);
        updateDayView();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 日志上传中
                case 6:
                    startLoading(R.string.uploading_log);
                    break;
                // 日志上传成功
                case 7:
                    endLoading();
                    ToastEngine.$(2047149155);
                    break;
                // 日志上传失败
                case 8:
                    endLoading();
                    ToastEngine.$(R.string.upload_log_failed);
                    break;
                case 10:
                    endLoading();
                    ToastEngine.$(R.string.upload_pack_failed);
                    break;
                case 0:
                    startLoading(2047148289);
                    break;
                case 1://清空缓存成功
                    endLoading();
                    ToastEngine.$(2047148286);
                    // Refreshes the cache size after a successful clear.
                    setCacheStr();
                    break;
                case 2://没有新版本
                    endLoading();
                    showAlertDialog(getResources().getString(R.string.version_no_need_update));
                    break;
                case 4:// 设置界面加载更新动画
                    startLoading(R.string.version_loading);
                    break;
                case 3:// 设置界面显示更新内容
                    endLoading();
                    // Builds its message from ver, the last version response.
                    showDialog();
                    break;
                case 500:// 关闭界面加载动画
                    endLoading();
                    ToastEngine.$(2047148674);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onResume() {
        // Re-read on every resume, not only in initViewData, so the label and the rows follow a
        // sign-in or a nick change made on other screens.
        userType = UserInfo.getUserType();
        if (userType != 1) {
            mTv_Nick.setText(getString(2047149193));
        } else {
            mTv_Nick.setText(NickInfo.getMaskName());
        }

        dis_mode = getDayOrNight() ? "0" : "1";
        // The listener is detached while the state is set, so that if setChangeState notifies
        // listeners, the sync does not store and broadcast the mode again.
        mSetSlide_DayNight.setOnChangedListener(null);
        if ("1".equals(dis_mode)) {
            mSetSlide_DayNight.setChangeState(true);
        } else {
            mSetSlide_DayNight.setChangeState(false);
        }
        mSetSlide_DayNight.setOnChangedListener(this);

        // 设置设备原始信息
        setDeviceOrigin();
        super.onResume();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.act_set_layout;
    }

    /**
     * Logout runs after a 50 ms post on the handler; UserInfo.doSomeOnLogout gets a callback that
     * opens the login screen without a back entry and without clearing data, then closes the
     * tracked activities.
     */
    private void exitLogout() {
        //延迟50ms，处理点击时的一些交互
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserInfo.doSomeOnLogout(MineSettingActivity.this, false, new Runnable() {
                    @Override
                    public void run() {
                        ActivitySkipUtils.customerLoginSkipVisitorNotBackNoCleanData(MineSettingActivity.this, false);
                        AppPublicsManager.get().finishActivity();
                    }
                });
            }
        }, 50);
    }
}
