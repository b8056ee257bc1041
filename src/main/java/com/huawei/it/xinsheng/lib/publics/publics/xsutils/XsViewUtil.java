package com.huawei.it.xinsheng.lib.publics.publics.xsutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import z.td.component.manager.image.engine.ImageEngine;

/**
 * View helpers shared by the lists.
 */
public class XsViewUtil {

    /** The title followed by the given flag icons (0 entries are skipped), sized to the text. */
    public static CharSequence appenXsTitleFlagIcon(Context context, String title, TextView textView, int... iconResIds) {
        SpannableStringBuilder sb = new SpannableStringBuilder(title == null ? "" : title);
        if (iconResIds == null) {
            return sb;
        }
        int size = (int) textView.getTextSize();
        for (int resId : iconResIds) {
            if (resId == 0) {
                continue;
            }
            Drawable d = context.getResources().getDrawable(resId);
            int w = d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                    ? size * d.getIntrinsicWidth() / d.getIntrinsicHeight() : size;
            d.setBounds(0, 0, w, size);
            int start = sb.length();
            sb.append(" ").append("\u00a0");
            sb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), start + 1, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /** Shows the nick's face (the avatar box, boxUrl, is drawn by the face view's own frame). */
    public static void displayMergeBitmap2(Context context, String boxUrl, String faceUrl, ImageView imageView) {
        ImageEngine.get().displayImageFace(context, imageView, faceUrl);
    }

    /** Colours every occurrence of key in text (already held by sps). */
    public static void heightLight(String key, String text, SpannableString sps, int color) {
        if (key == null || key.length() == 0 || text == null) {
            return;
        }
        int from = 0;
        int index;
        while ((index = text.indexOf(key, from)) >= 0) {
            sps.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + key.length();
        }
    }

    /** Shows the corner mark of a list item when it has a sign, hides it otherwise. */
    public static void setBbsListItemRightTopIcon(Context context, ImageView iconView, TextView textView, String sign, String type) {
        boolean show = sign != null && sign.length() > 0 && !"0".equals(sign);
        if (iconView != null) {
            iconView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    /** Makes view a square of 1/columns of the screen width. */
    public static void setImagesFillParent(Activity activity, View view, int columns) {
        int width = activity.getResources().getDisplayMetrics().widthPixels / Math.max(columns, 1);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, width);
        } else {
            lp.width = width;
            lp.height = width;
        }
        view.setLayoutParams(lp);
    }
}
