/*
 * Creates day- or night-styled loading dialogs, and shows or closes dialogs with guards against
 * null, repeated calls and windows that are already gone. showDialogSafe looks through the
 * dialog's context wrappers for an Activity and skips showing when it is finishing. Both show and
 * close swallow runtime exceptions.
 */
package com.huawei.it.xinsheng.lib.publics.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;

/**
 * Creates loading dialogs and shows/closes dialogs without crashing on a finished activity.
 */
public class DialogUtil {

    /** Plain loading dialog: it can be dismissed by touching outside. */
    public static final int TYPE_CANCELABLE = 1;
    /** Loading dialog that stays until closed by code. */
    public static final int TYPE_NOT_CANCELABLE = 2;

    public static UploadProgressDialog createProgressDialog(Context context, int type) {
        UploadProgressDialog dialog = ModeInfo.isDay() ? UploadProgressDialog.createDialog(context)
                : UploadProgressDialog.createNightDialog(context);
        // Any type other than TYPE_NOT_CANCELABLE, unknown values included, lets a touch outside
        // close the dialog.
        dialog.setCanceledOnTouchOutside(type != TYPE_NOT_CANCELABLE);
        return dialog;
    }

    public static void showDialogSafe(Dialog dialog) {
        // Does nothing for a null dialog, for one that is already showing, or when its activity is
        // finishing.
        if (dialog == null || dialog.isShowing() || isFinishing(dialog.getContext())) {
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // window already gone
        }
    }

    public static void closeDialogSafe(Dialog dialog) {
        // Skips dialogs that are null or not showing, so repeated close calls are harmless.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            // window already gone
        }
    }

    public static void closeDialogSafe(Context context, Dialog dialog) {
        closeDialogSafe(dialog);
    }

    public static void closeProgressDialog(Context context, Dialog dialog) {
        closeDialogSafe(context, dialog);
    }

    private static boolean isFinishing(Context context) {
        // Unwraps ContextWrapper layers until it finds an Activity. A context with no Activity
        // beneath it, such as the application context, counts as not finishing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).isFinishing();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
