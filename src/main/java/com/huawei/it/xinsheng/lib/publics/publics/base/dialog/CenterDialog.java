/*
 * Dialog base that centres its window when created and leaves the window size to the theme and the
 * content.
 */
package com.huawei.it.xinsheng.lib.publics.publics.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

/**
 * A dialog centred on the screen.
 */
public class CenterDialog extends Dialog {

    public CenterDialog(Context context) {
        super(context);
    }

    public CenterDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Only the gravity changes; when getWindow() returns null the window keeps its
            // defaults.
            window.setGravity(Gravity.CENTER);
        }
    }
}
