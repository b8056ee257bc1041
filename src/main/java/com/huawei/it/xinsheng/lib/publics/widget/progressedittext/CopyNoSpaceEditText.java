/*
 * Replaces the text view's own paste with one that inserts the trimmed first clipboard item over
 * the selection or at the cursor. Every other context-menu action goes to the EditText unchanged.
 */
package com.huawei.it.xinsheng.lib.publics.widget.progressedittext;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText whose paste drops the leading and trailing blanks and line breaks of the copied text.
 */
public class CopyNoSpaceEditText extends EditText {

    public CopyNoSpaceEditText(Context context) {
        super(context);
    }

    public CopyNoSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CopyNoSpaceEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Only the paste action is taken over.
        if (id == android.R.id.paste) {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // With no clipboard service or no clip, nothing is inserted, but the paste still
            // counts as handled.
            ClipData clip = cm == null ? null : cm.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence text = clip.getItemAt(0).coerceToText(getContext());
                // trim() drops leading and trailing chars up to space, so tabs and line breaks go
                // too.
                String trimmed = text == null ? "" : text.toString().trim();
                // min/max handle a backwards selection and clamp -1; a selection from 5 back to 2
                // replaces 2..5.
                int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
                int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
                getText().replace(start, end, trimmed);
            }
            // True stops the default paste from also inserting the untrimmed text.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
