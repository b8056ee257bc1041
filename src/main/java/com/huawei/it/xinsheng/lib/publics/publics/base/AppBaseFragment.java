/*
 * Gives the app's fragments a fixed set-up order and shared helpers. onCreateView keeps the
 * inflater and container for inflate(), takes the subclass view from initContentView and can add
 * side padding to it. onViewCreated then sets the status bar, data, listeners and theme, and
 * registers one receiver that reapplies the theme while the view exists. onDestroyView closes the
 * loading dialog and unregisters the receiver, so a re-created view registers a fresh one. The
 * loading helpers share one ProgressDialog, and getActivityZ supplies an activity when
 * getActivity() returns null.
 */
package com.huawei.it.xinsheng.lib.publics.publics.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.it.xinsheng.lib.publics.R;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;

import z.td.component.constant.Broadcast;

/**
 * Base of the app's fragments. onCreateView asks initContentView for the view; once it is
 * created initViewData, initViewListener and initDayOrNight(isDay, true) run. A day/night change
 * broadcast calls initDayOrNight(isDay, false) again.
 */
public class AppBaseFragment extends Fragment {

    /**
     * Set from the attach context when that context is an Activity, else from getActivity() in
     * onCreate; it stays null if neither gives one.
     */
    protected Activity mContext;

    /**
     * Kept from onCreateView so inflate() can apply the real parent's layout params without
     * attaching the new view to it.
     */
    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    /**
     * Non-null only between onViewCreated and onDestroyView; the null check there stops a second
     * registration for the same view.
     */
    private BroadcastReceiver mDayNightReceiver;
    private ProgressDialog mLoadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            mContext = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        View view = initContentView(savedInstanceState);
        // Side padding is 12 dp turned into pixels and truncated: density 1.5 gives 18 px and
        // density 3.0 gives 36 px. Top and bottom padding keep their values.
        if (view != null && isPaddingLR()) {
            int pad = (int) (getResources().getDisplayMetrics().density * 12);
            view.setPadding(pad, view.getPaddingTop(), pad, view.getPaddingBottom());
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once, so the status bar and the first theme pass use the same mode.
        boolean isDay = ModeInfo.isDay();
        if (isChangeSysStatusBar()) {
            initSysStatusBar(isDay);
        }
        initViewData();
        initViewListener();
        initDayOrNight(isDay, true);
        if (mDayNightReceiver == null) {
            mDayNightReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast that arrives after the view is gone is ignored, because subclass
                    // theming works on views that would no longer exist.
                    if (getView() != null) {
                        initDayOrNight(ModeInfo.isDay(), false);
                    }
                }
            };
            Broadcast.DAY_NIGHT.registerReceiver(mDayNightReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A view is counted only for the page the user can see; a pager page that resumes while
        // hidden reports nothing.
        if (getUserVisibleHint()) {
            performPv();
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog belongs to the activity window, so it is closed together with the view
        // instead of being left showing.
        endLoading();
        if (mDayNightReceiver != null) {
            Broadcast.unregisterReceiver(mDayNightReceiver);
            mDayNightReceiver = null;
        }
        super.onDestroyView();
    }

    // ---- hooks ----

    protected View initContentView(Bundle savedInstanceState) {
        return null;
    }

    protected void initViewData() {
    }

    protected void initViewListener() {
    }

    /** isSelf: true when called by the fragment's own set-up, false on a mode change broadcast. */
    protected void initDayOrNight(boolean isDay, boolean isSelf) {
        // The default ignores isSelf and passes only the mode on, so a subclass can override
        // either overload.
        initDayOrNight(isDay);
    }

    protected void initDayOrNight(boolean isDay) {
    }

    /** Sets the status bar colour for this fragment; returns true when it did. */
    protected boolean initSysStatusBar(boolean isDay) {
        return false;
    }

    /** Whether this fragment sets the status bar (initSysStatusBar). */
    protected boolean isChangeSysStatusBar() {
        return false;
    }

    /** Whether this fragment is a page of the host's tab container. */
    protected boolean isTabFragment() {
        return false;
    }

    protected boolean isPaddingLR() {
        return false;
    }

    protected void performPv() {
        changeHwaData();
    }

    protected void changeHwaData() {
    }

    // ---- helpers ----

    public View inflate(int layoutId) {
        // Before onCreateView runs, an inflater from the activity is used and mContainer is still
        // null. The root element's layout params from the XML are then not applied.
        LayoutInflater inflater = mInflater != null ? mInflater : LayoutInflater.from(getActivityZ());
        return inflater.inflate(layoutId, mContainer, false);
    }

    /** The host activity, or the context the fragment was attached with. */
    public FragmentActivity getActivityZ() {
        FragmentActivity activity = getActivity();
        if (activity == null && mContext instanceof FragmentActivity) {
            activity = (FragmentActivity) mContext;
        }
        return activity;
    }

    /** A value of the fragment's arguments, or defValue. */
    @SuppressWarnings("unchecked")
    public <T> T getArgumentValues(String key, T defValue) {
        Bundle args = getArguments();
        if (args == null || !args.containsKey(key)) {
            return defValue;
        }
        // The cast is unchecked, so a stored value of another type fails only where the caller
        // uses it as T. A key stored with a null value also returns defValue.
        Object value = args.get(key);
        return value == null ? defValue : (T) value;
    }

    public int getColorZ(int colorResId) {
        return getResources().getColor(colorResId);
    }

    public void startLoading() {
        startLoading(getString(R.string.lib_loading));
    }

    public void startLoading(int msgResId) {
        startLoading(getString(msgResId));
    }

    public void startLoading(String msg) {
        Activity activity = getActivityZ();
        // Nothing is shown when the activity is missing or finishing, because a dialog needs a
        // live window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A single dialog is reused: later calls only change its message, so repeated calls cannot
        // stack dialogs.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(activity);
            // The back key cancels it, but a tap outside the dialog does not.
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
}
