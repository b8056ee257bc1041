/*
 * Picks the night look when ModeInfo reports night mode at construction; create also turns off
 * closing by an outside touch.
 */
package com.huawei.it.xinsheng.lib.publics.widget.dialog;

import android.content.Context;

import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;

/**
 * Loading dialog that follows the current day/night mode.
 */
public class ProgressDialog extends UploadProgressDialog {

    public ProgressDialog(Context context) {
        // The mode is read only once, so a later mode switch does not restyle this dialog.
        super(context, !ModeInfo.isDay());
    }

    public static ProgressDialog create(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
