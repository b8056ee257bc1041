/*
 * Builder that collects a title, a message, button texts, a button count, cancelability and one
 * click listener. build then creates an AlertDialog for the given activity and shows it. Both
 * buttons share one wrapper listener, which forwards the button id to the listener when one is set
 * and otherwise just dismisses.
 */
package com.huawei.it.xinsheng.lib.publics.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Confirmation dialog. Button 1 reports DialogInterface.BUTTON_POSITIVE and button 2
 * BUTTON_NEGATIVE to the click listener; with no listener a button just closes the dialog.
 */
public class SureDialog {

    public static class Builder {
        private final Activity mActivity;
        private String mTitle;
        private String mMessage;
        private String mButton1;
        private String mButton2;
        /**
         * Two buttons by default; a value of 1 or less leaves only the positive button.
         */
        private int mButtonNum = 2;
        private DialogInterface.OnClickListener mListener;
        /**
         * Cancelable by default, so the back key can close the dialog.
         */
        private boolean mCancelable = true;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setButton1(String text) {
            mButton1 = text;
            return this;
        }

        public Builder setButton2(String text) {
            mButton2 = text;
            return this;
        }

        public Builder setButtonNum(int num) {
            mButtonNum = num;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setButtonClickListener(DialogInterface.OnClickListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Builds and shows the dialog.
         */
        public AlertDialog build() {
            // One wrapper serves both buttons; the which argument tells them apart.
            DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        mListener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            };
            AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
            if (mTitle != null) {
                b.setTitle(mTitle);
            }
            if (mMessage != null) {
                b.setMessage(mMessage);
            }
            // A null text falls back to the platform's OK string, and the negative button likewise
            // falls back to Cancel.
            b.setPositiveButton(mButton1 != null ? mButton1 : mActivity.getString(android.R.string.ok), l);
            if (mButtonNum > 1) {
                b.setNegativeButton(mButton2 != null ? mButton2 : mActivity.getString(android.R.string.cancel), l);
            }
            b.setCancelable(mCancelable);
            AlertDialog dialog = b.create();
            // When the activity is finishing, the dialog is created but not shown, and it is still
            // returned to the caller.
            if (!mActivity.isFinishing()) {
                dialog.show();
            }
            return dialog;
        }
    }
}
