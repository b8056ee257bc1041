/*
 * Base dialog whose onCreate enables cancel-on-outside-touch and calls the subclass hooks in a
 * fixed order: onCreateView, initValue, initListener. Unless isAllScreen is overridden to return
 * false, it then stretches the window to the full display width through setDialogWidth. Subclasses
 * may also call setDialogWidth with a smaller fraction, and may override the gravity and
 * base-width getters it reads.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.huawei.it.xinsheng.app.mine.R;

/**
 * 基础dialog
 */
public abstract class BaseDialog_confirm extends Dialog {

    protected Context mContext;

    public BaseDialog_confirm(Context context) {
        this(context, R.style.baseDialogTheme);
    }

    public BaseDialog_confirm(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);

        onCreateView();

        initValue();

        initListener();

        // Runs after the hooks, so a width a subclass set in onCreateView is overwritten here
        // unless it returns false.
        if (isAllScreen()) {//全屏宽
            setDialogWidth(1.0f);
        }
    }

    protected boolean isAllScreen() {
        return true;
    }

    protected abstract void onCreateView();

    protected abstract void initValue();

    protected abstract void initListener();

    protected void setDialogWidth(float percentFlag) {
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.gravity = getWindowGravity();
        // The fraction scales the display width; for example 0.85 of 1080 px casts to 918 px.
        localLayoutParams.width = (int) (getWindowWidth() * percentFlag);
        getWindow().setAttributes(localLayoutParams);
    }

    protected int getWindowGravity() {
        return Gravity.CENTER;
    }

    protected int getWindowWidth() {

        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

}
