/*
 * Builds its content in code: a rounded box holding a 32dp spinner and a 15sp message. The colours
 * are picked by the night flag given to the constructor. The message is filled in later through
 * setMessage, and the window background is made transparent so that only the rounded box shows.
 */
package com.huawei.it.xinsheng.lib.publics.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small modal box with a spinner and a message, in a day or a night look.
 */
public class UploadProgressDialog extends Dialog {

    /**
     * The only view kept after construction; all three message accessors go through it.
     */
    private TextView mMessage;

    public UploadProgressDialog(Context context) {
        // The public constructor always gives the day look.
        this(context, false);
    }

    /**
     * Protected, so callers outside the package reach the night look only through
     * createNightDialog or a subclass.
     */
    protected UploadProgressDialog(Context context, boolean night) {
        super(context);
        // Called before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(night ? 0xFF2B2B2B : Color.WHITE);
        // A 6dp corner radius; at density 2.0 this is 12px.
        bg.setCornerRadius(6 * density);
        root.setBackground(bg);
        ProgressBar bar = new ProgressBar(context);
        root.addView(bar, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
        mMessage = new TextView(context);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMessage.setTextColor(night ? 0xFFBBBBBB : 0xFF333333);
        mMessage.setPadding(pad, 0, 0, 0);
        root.addView(mMessage);
        setContentView(root);
        if (getWindow() != null) {
            // Transparent so that the default dialog frame does not show behind the rounded
            // corners.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static UploadProgressDialog createDialog(Context context) {
        return new UploadProgressDialog(context, false);
    }

    public static UploadProgressDialog createNightDialog(Context context) {
        return new UploadProgressDialog(context, true);
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }

    /**
     * Takes a string resource id rather than text.
     */
    public void setMessage(int resId) {
        mMessage.setText(resId);
    }

    public CharSequence getMessage() {
        return mMessage.getText();
    }
}
