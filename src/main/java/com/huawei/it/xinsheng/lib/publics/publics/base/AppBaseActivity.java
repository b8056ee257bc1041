/*
 * Every screen inflates the shared base layout in onCreate, finds the action bar views, and places
 * the subclass content in the container before any hook runs. Activities are reported to
 * AppPublicsManager on create and on destroy. The DAY_NIGHT receiver, registered at the end of
 * onCreate, is released in onDestroy together with the loading dialog. Action bar listeners show
 * their view on first use. When a listener is the activity itself, alias replays each click under
 * extra ids so the activity's own onClick checks still match.
 */
package com.huawei.it.xinsheng.lib.publics.publics.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.it.xinsheng.lib.publics.R;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;

import z.td.component.constant.Broadcast;

/**
 * Base of the app's screens: a content layout under an in-layout action bar (back button, title,
 * left text, right text and right buttons), the init hooks run in order from onCreate, and
 * day/night switching through ModeInfo and the DAY_NIGHT broadcast.
 * <p>
 * Hook order: initSysStatusBar, content (getContentLayoutId or getContentLayoutView),
 * initContentView, initActionBar (initActionBarView), initViewData, initViewListener,
 * initDayOrNight; performPv on every resume.
 */
public class AppBaseActivity extends FragmentActivity {

    protected FragmentActivity mContext;
    /** Right icon button of openActivityRightAction. */
    protected TextView activityRightBtn;
    /** Right button of openActivityRightTwoAction (icon or text). */
    protected TextView activityRightTwoBtn;
    /** Title, left text, right text and third right button of the action bar. */
    protected TextView activityTitleTv;
    protected TextView activityLeftTv;
    protected TextView activityRightTv;
    protected View activityRightThreeBtn;

    private View mActionBarView;
    private TextView mTitleView;
    private View mBackBtn;
    private TextView mLeftTv;
    private TextView mRightTv;
    private TextView mRightBtn2;
    private View mRightBtn;
    private View mRightBtn3;
    private ViewGroup mContentContainer;
    private View mContentView;
    private ProgressDialog mLoadingDialog;
    private BroadcastReceiver mDayNightReceiver;
    private boolean mIsFinishLeft = true;
    private boolean mPerformOnDestroy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set first so that every hook called later in onCreate can use it.
        mContext = this;
        // This registration is paired with onActivityDestroyed in onDestroy.
        AppPublicsManager.get().onActivityCreated(this);
        // The mode is read once, and the same value goes to initSysStatusBar and initDayOrNight.
        boolean isDay = getDayOrNight();
        initSysStatusBar(isDay);

        // The base layout is inflated without a parent, and at the setContentView call it becomes
        // the window's content.
        View root = LayoutInflater.from(this).inflate(R.layout.lib_base_activity, null);
        mActionBarView = root.findViewById(R.id.lib_action_bar);
        mTitleView = root.findViewById(R.id.lib_action_bar_title);
        mBackBtn = root.findViewById(R.id.actionbar_back_btn);
        mLeftTv = root.findViewById(R.id.leftTv);
        mRightTv = root.findViewById(R.id.rightTv);
        mRightBtn2 = root.findViewById(R.id.rightTv2);
        mRightBtn = root.findViewById(R.id.actionbar_right_btn);
        mRightBtn3 = root.findViewById(R.id.lib_action_bar_right_btn3);
        activityRightBtn = root.findViewById(R.id.activityRightBtn);
        activityRightTwoBtn = root.findViewById(R.id.activity_right_two_btn);
        // The protected fields point at the same views as the private ones, so a change through
        // either shows on screen.
        activityTitleTv = mTitleView;
        activityLeftTv = mLeftTv;
        activityRightTv = mRightTv;
        activityRightThreeBtn = mRightBtn3;
        mContentContainer = root.findViewById(R.id.lib_base_content);

        // A non-zero layout id wins, and getContentLayoutView is asked only when the id is 0. If
        // both give nothing, the container stays empty.
        int layoutId = getContentLayoutId();
        // Inflating against the container gives the view the container's layout params.
        // attachToRoot is false because addView attaches it below.
        mContentView = layoutId != 0
                ? LayoutInflater.from(this).inflate(layoutId, mContentContainer, false)
                : getContentLayoutView();
        if (mContentView != null) {
            mContentContainer.addView(mContentView);
        }
        mActionBarView.setVisibility(isShowActionBar() ? View.VISIBLE : View.GONE);
        if (isPaddingLR()) {
            // The padding is 12 dp in pixels; for example, a density of 2.0 gives 24 px on each
            // side.
            int pad = (int) (getResources().getDisplayMetrics().density * 12);
            mContentContainer.setPadding(pad, 0, pad, 0);
        }
        // The window gets its content before the init hooks run, so findViewById in
        // initContentView already finds the subclass views.
        setContentView(root);

        initContentView(savedInstanceState);
        initActionBar();
        initViewData();
        initViewListener();
        initDayOrNight(isDay);

        // The receiver ignores the intent and reads ModeInfo at the time of the broadcast.
        mDayNightReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onDisModeChange(ModeInfo.isDay());
            }
        };
        Broadcast.DAY_NIGHT.registerReceiver(mDayNightReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page views are reported on every resume, so returning to the screen counts again.
        performPv();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the teardown, so isPerformOnDestroy reports true during it.
        mPerformOnDestroy = true;
        // Any open loading dialog is dismissed before the window goes away.
        endLoading();
        if (mDayNightReceiver != null) {
            // Setting the field to null stops a second unregister if onDestroy runs again.
            Broadcast.unregisterReceiver(mDayNightReceiver);
            mDayNightReceiver = null;
        }
        AppPublicsManager.get().onActivityDestroyed(this);
        super.onDestroy();
    }

    // ---- hooks ----

    /** Layout of the content below the action bar; 0 to build it in getContentLayoutView. */
    protected int getContentLayoutId() {
        return 0;
    }

    protected View getContentLayoutView() {
        return null;
    }

    protected void initContentView(Bundle savedInstanceState) {
    }

    /** Prepares the action bar; subclasses add their title and buttons after calling super. */
    protected void initActionBar() {
        // The mode is read again here, so it differs from onCreate's value only if it changed in
        // the meantime.
        initActionBarView(getDayOrNight());
    }

    /** Colours the action bar for day or night; subclasses add their title and buttons. */
    protected void initActionBarView(boolean isDay) {
        // Colour resources are used here as background resources.
        mActionBarView.setBackgroundResource(isDay ? R.color.lib_action_bar_bg_day : R.color.lib_action_bar_bg_night);
        setTitleTextColor(isDay);
    }

    protected void initViewData() {
    }

    protected void initViewListener() {
    }

    protected void initDayOrNight(boolean isDay) {
    }

    /** Sets the status bar; returns true when it did. */
    protected boolean initSysStatusBar(boolean isDay) {
        return false;
    }

    protected boolean isShowActionBar() {
        return true;
    }

    protected boolean isPaddingLR() {
        return false;
    }

    /** Called when the day/night mode changed while this screen lives. */
    public void onDisModeChange(boolean isDay) {
        // On a mode change only the action bar and initDayOrNight run again. The content is
        // rebuilt only if a subclass calls reloadContentView.
        initActionBarView(isDay);
        initDayOrNight(isDay);
    }

    /** Page view analytics; by default through changeHwaData. */
    protected void performPv() {
        changeHwaData();
    }

    protected void performPv(int pageResId, String... params) {
        HwaManager.get().performPv(pageResId, params);
    }

    protected void changeHwaData() {
    }

    /** Called when the user leaves the screen with the back gesture. */
    protected void gestureFinishActivity() {
        finish();
    }

    /** Called when the user leaves the screen with the back key. */
    protected void normalFinishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack are popped first. Only an empty stack ends the screen, and
        // it does so through normalFinishActivity, so subclasses that override it receive the back
        // key.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            normalFinishActivity();
        }
    }

    /**
     * This returns true here; a subclass can override it to turn off the closing animation for
     * every instance.
     */
    public boolean isUseFinishLeft() {
        return true;
    }

    public void setIsFinishLeft(boolean isFinishLeft) {
        mIsFinishLeft = isFinishLeft;
    }

    @Override
    public void finish() {
        super.finish();
        // The slide animation plays only when isUseFinishLeft and the per-instance flag are both
        // true. It follows super.finish so that it applies to this closing.
        if (isUseFinishLeft() && mIsFinishLeft) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    public boolean isPerformOnDestroy() {
        // This also reports true between finish() and onDestroy.
        return mPerformOnDestroy || isFinishing();
    }

    public boolean getDayOrNight() {
        return ModeInfo.isDay();
    }

    public void recreateActivity() {
        recreate();
    }

    // ---- content ----

    public View inflate(int layoutId) {
        // Inflating with a null parent drops the root's layout_* attributes.
        return LayoutInflater.from(this).inflate(layoutId, null);
    }

    /** Root of the content below the action bar. */
    public View getContentView() {
        return mContentView;
    }

    /** Inflates getContentLayoutId again in place of the content, e.g. for a new day/night mode. */
    protected void reloadContentView() {
        mContentContainer.removeView(mContentView);
        // getContentLayoutId must return a real layout here; content built by getContentLayoutView
        // is not rebuilt.
        mContentView = LayoutInflater.from(this).inflate(getContentLayoutId(), mContentContainer, false);
        mContentContainer.addView(mContentView);
    }

    public View getActionBarView() {
        return mActionBarView;
    }

    // ---- loading ----

    public void startLoading() {
        startLoading(getString(R.string.lib_loading));
    }

    public void startLoading(int msgResId) {
        startLoading(getString(msgResId));
    }

    public void startLoading(String msg) {
        // No dialog is shown for a screen that is already finishing.
        if (isFinishing()) {
            return;
        }
        // One dialog is created lazily and reused, so later calls only change its message and show
        // it if hidden.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            // The back key can dismiss the dialog, but a touch outside cannot.
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.setMessage(msg);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void endLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    // ---- action bar ----

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // mTitleView is null before onCreate finds the views, and then only the window title is
        // set.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // getText keeps any styling in the string resource.
        setTitle(getText(titleId));
    }

    public void setActivityTitle(int titleId) {
        setTitle(titleId);
    }

    public void setActivityTitle(String title) {
        setTitle(title);
    }

    /** Title colour from a colour resource. */
    public void setTitleTextColor(int colorResId) {
        // Only NotFoundException is caught; any other failure still propagates.
        try {
            mTitleView.setTextColor(getResources().getColorStateList(colorResId));
        } catch (android.content.res.Resources.NotFoundException e) {
            // Not a colour in this build: the title keeps its colour.
        }
    }

    public void setTitleTextColor(boolean isDay) {
        // The same colour goes to the back button when that view is a TextView.
        int color = getResources().getColor(isDay ? R.color.lib_action_bar_text_day : R.color.lib_action_bar_text_night);
        mTitleView.setTextColor(color);
        if (mBackBtn instanceof TextView) {
            ((TextView) mBackBtn).setTextColor(color);
        }
    }

    /** Back button: listener, or finish when null. */
    public void listenBackBtn(final View.OnClickListener listener) {
        mBackBtn.setVisibility(View.VISIBLE);
        // The listener is first passed through alias when it is the activity itself, then wrapped.
        // A null listener therefore makes the back button call normalFinishActivity.
        mBackBtn.setOnClickListener(wrap(listener == this ? alias(listener, R.id.ivTitleBtn, R.id.topbar_iv_back,
                R.id.ll_news_actionbar_back, R.id.imvw_back_icon, R.id.common_id_back, R.id.x7a0a0381) : listener, true));
    }

    public void openActivityBackAction(View.OnClickListener listener) {
        listenBackBtn(listener);
    }

    public void showBackBtn(boolean show) {
        mBackBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void listenLeftTv(View.OnClickListener listener) {
        mLeftTv.setVisibility(View.VISIBLE);
        mLeftTv.setOnClickListener(listener);
        // The left text takes the back button's place, so the back button is hidden.
        mBackBtn.setVisibility(View.GONE);
    }

    public void setLeftText(int resId) {
        mLeftTv.setText(resId);
    }

    public void setLeftTextColor(int colorResId) {
        mLeftTv.setTextColor(getResources().getColorStateList(colorResId));
    }

    public void listenRightTv(View.OnClickListener listener) {
        mRightTv.setVisibility(View.VISIBLE);
        // alias applies only when the activity listens itself; other listeners are set as given.
        mRightTv.setOnClickListener(listener == this
                ? alias(listener, R.id.right_tv, R.id.txv_action_bar_right, R.id.action_main_righttv_click) : listener);
    }

    public TextView getRightTv() {
        return mRightTv;
    }

    public String getRightText() {
        return mRightTv.getText().toString();
    }

    public void setRightText(int resId) {
        mRightTv.setText(resId);
    }

    public void setRightText(String text) {
        mRightTv.setText(text);
    }

    public void setRightTextColor(int colorResId) {
        mRightTv.setTextColor(getResources().getColorStateList(colorResId));
    }

    public void setRightTvBgTransparent() {
        // 0 is a fully transparent colour, which clears the background.
        mRightTv.setBackgroundColor(0);
    }

    /** Lets the right text take the width its text needs. */
    public void setRightTvWidth() {
        ViewGroup.LayoutParams lp = mRightTv.getLayoutParams();
        // Only the width changes; the height and the other params are kept.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRightTv.setLayoutParams(lp);
    }

    public void showRightTv(boolean show) {
        mRightTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void listenRightBtn(View.OnClickListener listener) {
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(listener);
    }

    public void setRightBtnBg(int drawableResId) {
        mRightBtn.setBackgroundResource(drawableResId);
    }

    /** Size of the right button in pixels. */
    public void setRightBtnSize(int width, int height) {
        ViewGroup.LayoutParams lp = mRightBtn.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mRightBtn.setLayoutParams(lp);
    }

    public void showRightBtn(boolean show) {
        mRightBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void listenRightBtn2(View.OnClickListener listener) {
        mRightBtn2.setVisibility(View.VISIBLE);
        mRightBtn2.setOnClickListener(listener == this ? alias(listener, R.id.ivTitleBtnRight2) : listener);
    }

    public void setRightBtn2Bg(int drawableResId) {
        mRightBtn2.setBackgroundResource(drawableResId);
    }

    public void setRightBtn2BgTransparent() {
        mRightBtn2.setBackgroundColor(0);
    }

    public void setRightBtn2Text(int resId) {
        mRightBtn2.setText(resId);
    }

    public void showRightBtn2(boolean show) {
        mRightBtn2.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void listenRightBtn3(View.OnClickListener listener) {
        mRightBtn3.setVisibility(View.VISIBLE);
        mRightBtn3.setOnClickListener(listener);
    }

    public void setRightBtn3Bg(int drawableResId) {
        mRightBtn3.setBackgroundResource(drawableResId);
    }

    public void showRightBtn3(boolean show) {
        mRightBtn3.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void openActivityRightAction(View.OnClickListener listener) {
        activityRightBtn.setVisibility(View.VISIBLE);
        activityRightBtn.setOnClickListener(listener == this ? alias(listener, R.id.x7a0a0383) : listener);
    }

    public void openActivityRightTwoAction(View.OnClickListener listener) {
        activityRightTwoBtn.setVisibility(View.VISIBLE);
        activityRightTwoBtn.setOnClickListener(listener == this ? alias(listener, R.id.button_title_right2, R.id.imvw_right_icon_one, R.id.x7a0a0384) : listener);
    }

    /** A screen listening itself also gets the click under the ids older layouts gave that button. */
    private View.OnClickListener alias(final View.OnClickListener listener, final int... oldIds) {
        // The listener first gets the real view, then once for each id in oldIds a new detached
        // View carrying only that id. For example, listenRightTv(this) calls onClick four times:
        // with the real view, then with the three ids listed there. A handler that matches several
        // of these ids runs once per match, and it must not treat the detached views as views on
        // screen.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                for (int oldId : oldIds) {
                    View old = new View(AppBaseActivity.this);
                    old.setId(oldId);
                    listener.onClick(old);
                }
            }
        };
    }

    private View.OnClickListener wrap(final View.OnClickListener listener, final boolean finishWhenNull) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener calls normalFinishActivity when finishWhenNull is true;
                // otherwise the click does nothing.
                if (listener != null) {
                    listener.onClick(v);
                } else if (finishWhenNull) {
                    normalFinishActivity();
                }
            }
        };
    }
}
