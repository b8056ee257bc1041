/*
 * Builds an OK/Cancel alert, shows it at once and passes the answer to an OnQueryListener, all
 * through the shared Companion instance. OK calls onConfirm, while the Cancel button and any other
 * cancel both call onCancel. onCancel has an empty default, so callers can implement only
 * onConfirm. The listener may be null, and every path checks it before use.
 */
package com.huawei.it.xinsheng.lib.publics.publics.base.dialog.simple;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question with OK and Cancel; the answer goes to the listener.
 */
public class QueryDialog {

    public interface OnQueryListener {
        void onConfirm();

        /**
         * Empty default, so a cancel needs no handling unless the caller wants it.
         */
        default void onCancel() {
        }
    }

    public static final Companion Companion = new Companion();

    public static class Companion {

        public AlertDialog show(Context context, int msgResId, OnQueryListener listener) {
            return show(context, context.getString(msgResId), listener);
        }

        public AlertDialog show(Context context, String msg, final OnQueryListener listener) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(msg)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface d) {
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    })
                    .create();
            dialog.show();
            return dialog;
        }
    }
}
