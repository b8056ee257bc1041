/*
 * Builds a ban form in code: a row with the user's round face picture and name, a reason field,
 * and one radio button per DAYS entry with the first checked. The OK button's click handler is
 * attached in onShow, once the dialog's buttons exist, so a refused submit can keep the dialog
 * open. A blank reason shows a toast. Otherwise the dialog closes and the listener gets the
 * trimmed reason and the checked button's day string.
 */
package com.huawei.it.xinsheng.lib.publics.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;

import z.td.component.manager.image.engine.ImageEngine;

/**
 * Ban form for one user: face and name, a reason and a length in days. Submitting hands the
 * reason and the number of days (as text) to the SubmitListener; an empty reason is refused.
 */
public class ForbidSettingDialog {

    public interface SubmitListener {
        void onSubmit(String reason, String days);
    }

    /**
     * Each entry becomes a button whose tag is the string handed to the listener and whose label
     * adds "d"; for example, "7" shows as "7d".
     */
    static final String[] DAYS = {"1", "3", "7", "30"};

    private final AlertDialog mDialog;
    private final EditText mReason;
    private final RadioGroup mDaysGroup;

    public ForbidSettingDialog(final Context context, final SubmitListener listener, String name, String faceUrl) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout user = new LinearLayout(context);
        user.setOrientation(LinearLayout.HORIZONTAL);
        user.setGravity(Gravity.CENTER_VERTICAL);
        RoundView face = new RoundView(context);
        face.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int faceSize = (int) (40 * density);
        user.addView(face, new LinearLayout.LayoutParams(faceSize, faceSize));
        // With a null or empty URL the face view is left without a picture.
        if (!TextUtils.isEmpty(faceUrl)) {
            ImageEngine.get().displayImage(context, face, faceUrl);
        }
        TextView nameView = new TextView(context);
        nameView.setText(name);
        nameView.setPadding(pad / 2, 0, 0, 0);
        user.addView(nameView);
        root.addView(user);

        mReason = new EditText(context);
        mReason.setHint("Reason");
        root.addView(mReason);

        mDaysGroup = new RadioGroup(context);
        mDaysGroup.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; i < DAYS.length; i++) {
            RadioButton rb = new RadioButton(context);
            // Each button needs its own id so the RadioGroup can check it and report it through
            // getCheckedRadioButtonId.
            rb.setId(View.generateViewId());
            rb.setTag(DAYS[i]);
            rb.setText(DAYS[i] + "d");
            mDaysGroup.addView(rb);
            // Runs after addView, so the group already holds the button when check runs; the first
            // entry is the default.
            if (i == 0) {
                mDaysGroup.check(rb.getId());
            }
        }
        root.addView(mDaysGroup);

        mDialog = new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton is used here, after the dialog is shown, when the positive button
                // exists.
                mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trimming means a reason made only of spaces is refused like an empty
                        // one.
                        String reason = mReason.getText().toString().trim();
                        if (reason.isEmpty()) {
                            Toast.makeText(context, "Reason?", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // If nothing is checked the id is -1, findViewById returns null, and the
                        // first DAYS value is used.
                        View checked = mDaysGroup.findViewById(mDaysGroup.getCheckedRadioButtonId());
                        String days = checked == null ? DAYS[0] : (String) checked.getTag();
                        // Closes the dialog before calling the listener, so the form is gone
                        // whatever the listener does.
                        mDialog.dismiss();
                        if (listener != null) {
                            listener.onSubmit(reason, days);
                        }
                    }
                });
            }
        });
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
