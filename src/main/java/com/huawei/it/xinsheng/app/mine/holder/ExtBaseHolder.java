/*
 * Adds a shared progress dialog to BaseHolder for subclasses that run requests. The dialog is
 * created on the first startLoading call and reused after that. Each call updates its message and
 * shows it only if it is not already showing. endLoading closes it only while it is shown, so
 * calling it without an earlier start does nothing.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.Context;

import com.huawei.it.xinsheng.lib.publics.widget.dialog.DialogUtil;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.ProgressDialog;

import z.td.component.holder.base.BaseHolder;

public abstract class ExtBaseHolder<Data> extends BaseHolder<Data> {

    private ProgressDialog progressDialog;

    protected void startLoading() {
        startLoading(2047148836);
    }

    protected void startLoading(int msg) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.create(mContext);
        }
        progressDialog.setMessage(mContext.getString(msg));
        if (!progressDialog.isShowing()) {
            DialogUtil.showDialogSafe(progressDialog);
        }
    }

    protected void endLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            DialogUtil.closeDialogSafe(progressDialog);
        }
    }

    public ExtBaseHolder(Context context) {
        super(context);
    }

    public ExtBaseHolder(Context context, boolean full) {
        super(context, full);
    }

}
