/*
 * Wraps an AlertDialog listing three text sizes, with the current FontMode pre-checked. Tapping a
 * row saves the FontMode at that index, closes the dialog and passes the index to the listener.
 * Cancel closes the dialog without saving anything.
 */
package com.huawei.it.xinsheng.lib.publics.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.huawei.it.xinsheng.lib.publics.publics.config.FontMode;

/**
 * Lets the reader pick the text size. The pick is saved as the FontMode and reported as its
 * index (0 standard, 1 big, 2 huge).
 */
public class FontSizeSettingDialog {

    public interface SubmitListener {
        void onSubmit(int font_type);
    }

    private static final String[] LABELS = {"Standard", "Big", "Huge"};

    private final AlertDialog mDialog;

    public FontSizeSettingDialog(Context context, final SubmitListener listener) {
        // Labels are matched to FontMode.values() by index, so the order of LABELS must follow the
        // enum's order.
        final FontMode[] modes = FontMode.values();
        // The current mode's ordinal picks the checked row; for example, ordinal 1 checks Big.
        mDialog = new AlertDialog.Builder(context)
                .setTitle("A")
                .setSingleChoiceItems(LABELS, FontMode.getFontMode().ordinal(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called only after save and dismiss have run.
                        modes[which].save();
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSubmit(which);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
