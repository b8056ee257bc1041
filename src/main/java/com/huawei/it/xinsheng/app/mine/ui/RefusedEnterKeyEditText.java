/*
 * An edit field that swallows Enter and D-pad center key events and handles the context-menu paste
 * itself, inserting the clipboard's text as a plain string at the cursor.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.huawei.it.xinsheng.lib.publics.widget.progressedittext.ProgressEdittext;

public class RefusedEnterKeyEditText extends ProgressEdittext {

    public RefusedEnterKeyEditText(Context context) {
        super(context);
    }

    public RefusedEnterKeyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RefusedEnterKeyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed;
        if (id == android.R.id.paste) {
            ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence text = clip.getText();
            if (text != null && text.length() > 0) {
                // Text is inserted at the selection start only, so any selected range stays in
                // place rather than being replaced.
                getText().insert(getSelectionStart(), clip.getText().toString());
            }
            // Paste reports as handled even with an empty clipboard, so the base paste never runs.
            consumed = true;
        } else {
            consumed = super.onTextContextMenuItem(id);
        }
        return consumed;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed;
        switch (event.getKeyCode()) {
            // Both down and up events for these keys stop here without reaching the base widget,
            // so no newline is ever typed.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                consumed = true;
                break;
            default:
                consumed = super.dispatchKeyEvent(event);
                break;
        }
        return consumed;
    }
}
