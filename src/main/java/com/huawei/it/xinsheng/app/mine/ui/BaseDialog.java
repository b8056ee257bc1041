/*
 * Base dialog that, on creation, enables cancel-on-outside-touch, runs the subclass hooks
 * initViews then initListener, and registers itself as its own show listener. Each time the dialog
 * is shown, onShow resizes its window to three quarters of the display width and centres it.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huawei.it.xinsheng.app.mine.R;

/**
 * BaseDialog
 * 基础dialog
 */
public abstract class BaseDialog extends Dialog implements DialogInterface.OnShowListener {

    protected Context mContext;


    public BaseDialog(Context context) {
        super(context, R.style.newsMainDialog);
        mContext = context;
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        initViews();
        initListener();
        // Registered after the hooks, so the width change is applied once the window is actually
        // being shown.
        setOnShowListener(this);
    }

    protected abstract void initViews();

    protected abstract void initListener();

    @Override
    public void onShow(DialogInterface paramDialogInterface) {
        WindowManager.LayoutParams localLayoutParams = getWindow()
                .getAttributes();
        DisplayMetrics localDisplayMetrics = this.mContext.getResources()
                .getDisplayMetrics();
        // Integer arithmetic, so a 1080 px wide display gives 3 * 1080 / 4 = 810 px.
        localLayoutParams.width = (3 * localDisplayMetrics.widthPixels / 4);
        // 17 equals Gravity.CENTER.
        localLayoutParams.gravity = 17;
        getWindow().setAttributes(localLayoutParams);
    }
}
