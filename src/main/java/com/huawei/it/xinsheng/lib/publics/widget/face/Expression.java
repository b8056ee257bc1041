package com.huawei.it.xinsheng.lib.publics.widget.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.Serializable;

import z.td.component.manager.ContextManager;

/**
 * One face: its drawable and its text code such as "[face:7]". A negative drawable id marks the
 * delete key (-1) or an empty cell (-2) of a face page.
 */
public class Expression implements Serializable {

    private static final long serialVersionUID = 1L;

    private int drableId;
    private String code;

    public Expression() {
    }

    public Expression(int drableId, String code) {
        this.drableId = drableId;
        this.code = code;
    }

    public int getDrawableId() {
        return drableId;
    }

    public void setDrableId(int drableId) {
        this.drableId = drableId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The code as text carrying the face picture, ready to insert into an EditText.
     */
    public SpannableString getSpannableString() {
        return getSpannableString(ContextManager.getAppContext());
    }

    public SpannableString getSpannableString(Context context) {
        SpannableString ss = new SpannableString(code == null ? "" : code);
        if (context != null && drableId > 0 && ss.length() > 0) {
            try {
                Drawable d = context.getResources().getDrawable(drableId);
                int size = (int) (20 * context.getResources().getDisplayMetrics().density);
                d.setBounds(0, 0, size, size);
                ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (RuntimeException e) {
                // missing picture: the code stays as plain text
            }
        }
        return ss;
    }
}
