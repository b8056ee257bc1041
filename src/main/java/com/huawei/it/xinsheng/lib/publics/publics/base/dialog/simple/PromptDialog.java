/*
 * Builds an alert with a message and an OK button and shows it at once, all through the shared
 * Companion instance. The dialog is returned so the caller can dismiss it, and OK has no listener,
 * so it only closes the dialog.
 */
package com.huawei.it.xinsheng.lib.publics.publics.base.dialog.simple;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with one OK button.
 */
public class PromptDialog {

    public static final Companion Companion = new Companion();

    public static class Companion {

        public AlertDialog show(Context context, int msgResId) {
            return show(context, context.getString(msgResId));
        }

        public AlertDialog show(Context context, String msg) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(msg)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            dialog.show();
            return dialog;
        }
    }
}
