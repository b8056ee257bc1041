/*
 * build turns raw text into a SpannableStringBuilder in a fixed order: web links first, then
 * coloured mentions if asked for, then face codes replaced by ImageSpans whose text stays
 * underneath. It switches on link movement only when a URL span exists. The long-press copy uses
 * getText().toString(), which drops spans, so copied faces appear as their "[face:n]" codes.
 */
package com.huawei.it.xinsheng.lib.publics.widget.cardview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.xinsheng.app.mine.ExpressionManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView for user text: face codes such as "[face:7]" show as pictures, web addresses become
 * links, "@name" mentions are coloured (setTextAtFaceUrl), and a long press copies the plain text.
 */
public class SelectableTextView extends TextView {

    /**
     * Numbers 1 to 99 with no leading zero; "[face:0]" and "[face:07]" never match and stay as
     * text.
     */
    private static final Pattern FACE = Pattern.compile("\\[face:([1-9][0-9]?)\\]");
    private static final Pattern AT = Pattern.compile("@[^\\s@]+");

    public SelectableTextView(Context context) {
        super(context);
        init();
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Returning true consumes the long press, so no other long-click handling follows the
        // copy.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    cm.setPrimaryClip(ClipData.newPlainText("text", getText().toString()));
                    Toast.makeText(getContext(), android.R.string.copy, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    /** Text with faces and links. */
    public void setTextFaceUrl(String text) {
        setText(build(text, false));
    }

    /** Text with faces, links and coloured @mentions. */
    public void setTextAtFaceUrl(String text) {
        setText(build(text, true));
    }

    private CharSequence build(String text, boolean withAt) {
        // null text is shown as empty.
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        Linkify.addLinks(sb, Linkify.WEB_URLS);
        if (withAt) {
            Matcher at = AT.matcher(sb);
            while (at.find()) {
                sb.setSpan(new ForegroundColorSpan(0xFF3F7FBF), at.start(), at.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        Matcher m = FACE.matcher(sb);
        // Faces are squares 1.2 times the text size: with 40 px text, each face is 48 by 48 px.
        int size = (int) (getTextSize() * 1.2f);
        while (m.find()) {
            // Codes are 1-based: "[face:3]" shows EMO_IMAGES[2], and a number beyond the array
            // length is skipped as text.
            int index = Integer.parseInt(m.group(1)) - 1;
            if (index < 0 || index >= ExpressionManager.EMO_IMAGES.length) {
                continue;
            }
            try {
                Drawable d = getResources().getDrawable(ExpressionManager.EMO_IMAGES[index]);
                d.setBounds(0, 0, size, size);
                sb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (RuntimeException e) {
                // missing picture: the code stays as text
            }
        }
        // Set only when a link exists and never cleared, so after one text with a link the view
        // keeps LinkMovementMethod for later texts.
        if (sb.getSpans(0, sb.length(), android.text.style.URLSpan.class).length > 0) {
            setLinksClickable(true);
            setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        }
        return sb;
    }
}
