/*
 * Builds a popup input bar in code: a nick line, then a row with a face toggle, an "@" button, a
 * text field and a send button, then a FacePanel bound to the field. The constructor registers a
 * local broadcast receiver for ACTION_SELECT_NICK, and only recycle unregisters it. showAtLocation
 * records the row position and the hint. Send passes the trimmed text, that position and the
 * chosen or current nick to the listener. The "@" button calls doAtfun.
 */
package com.huawei.it.xinsheng.lib.publics.widget.face;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.xinsheng.lib.publics.publics.base.AppPublicsManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;

/**
 * Bottom input bar for comments: text field, face panel toggle, "@" button and send. Send hands
 * the text, the row position given to showAtLocation and the nick to post as (the current one,
 * or one picked elsewhere and announced by the "face_input_face_popup_action" local broadcast)
 * to the OnSubmitListener, then clears and closes.
 */
public class FaceInputPopupWindow extends PopupWindow {

    public interface OnSubmitListener {
        void submit(String content, int position, Nick nickResult);

        void doAtfun();
    }

    /**
     * Senders broadcast this action locally after storing a Nick in AppPublicsManager temp data
     * under TEMP_NICK.
     */
    public static final String ACTION_SELECT_NICK = "face_input_face_popup_action";
    /**
     * Extra key whose value must be "select_nick" for the receiver to act.
     */
    public static final String KEY_RECEIVER = "face_pop_select_nick_receiver_key";
    public static final String TEMP_NICK = "face_pop_select_nick";

    private final Activity mActivity;
    private final OnSubmitListener mListener;
    private final LinearLayout mRoot;
    private final LinearLayout mBar;
    private final EditText mInput;
    private final ImageView mImgAt;
    private final ImageView mFaceToggle;
    private final TextView mNickView;
    private final FacePanel mFacePanel;
    /**
     * Stays -1 until showAtLocation sets it; submit sends whatever value was set last.
     */
    private int mPosition = -1;
    /**
     * Null until a nick arrives by broadcast; from then on it is used for every later send from
     * this window.
     */
    private Nick mNick;
    /**
     * Remembered so each showAtLocation reapplies the nick line's visibility.
     */
    private boolean mShowChangeNick = true;

    private final BroadcastReceiver mNickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts on this action whose extra does not match are ignored.
            if ("select_nick".equals(intent.getStringExtra(KEY_RECEIVER))) {
                Object nick = AppPublicsManager.get().getTempData(TEMP_NICK);
                // instanceof also rejects null, so a missing temp value leaves the nick as it was.
                if (nick instanceof Nick) {
                    mNick = (Nick) nick;
                    mNickView.setText(mNick.getMaskName());
                }
            }
        }
    };

    public FaceInputPopupWindow(Activity activity, OnSubmitListener listener) {
        super(activity);
        mActivity = activity;
        mListener = listener;
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);

        mRoot = new LinearLayout(activity);
        mRoot.setOrientation(LinearLayout.VERTICAL);

        mNickView = new TextView(activity);
        mNickView.setPadding(pad, pad / 2, pad, 0);
        mRoot.addView(mNickView);

        mBar = new LinearLayout(activity);
        mBar.setOrientation(LinearLayout.HORIZONTAL);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        mBar.setPadding(pad, pad, pad, pad);
        int icon = (int) (32 * density);
        mFaceToggle = new ImageView(activity);
        mFaceToggle.setImageResource(android.R.drawable.ic_menu_add);
        mBar.addView(mFaceToggle, new LinearLayout.LayoutParams(icon, icon));
        mImgAt = new ImageView(activity);
        mImgAt.setImageResource(android.R.drawable.ic_menu_myplaces);
        mBar.addView(mImgAt, new LinearLayout.LayoutParams(icon, icon));
        mInput = new EditText(activity);
        // Zero width with weight 1 lets the field take all the space left by the icons and the
        // send button.
        mBar.addView(mInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(activity);
        send.setText(android.R.string.ok);
        mBar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mRoot.addView(mBar);

        // Always built in day style; setDisMode recolours the bar but not this panel.
        mFacePanel = new FacePanel(activity, false);
        mFacePanel.bindEditText(mInput);
        mFacePanel.setVisibility(View.GONE);
        mRoot.addView(mFacePanel);

        mFaceToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between VISIBLE and GONE, so a hidden panel takes no space in the
                // popup.
                mFacePanel.setVisibility(mFacePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        mImgAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.doAtfun();
                }
            }
        });
        mInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field hides the faces, making room for the keyboard.
                mFacePanel.setVisibility(View.GONE);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        setContentView(mRoot);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the field can take keyboard input; with outside touches allowed and a
        // background set, a touch outside closes the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Resize lets the window shrink above the keyboard; STATE_VISIBLE asks for the keyboard
        // when the popup takes focus.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Starts in day colours, since only "1" means night.
        setDisMode("0");
        // Registered against the activity here; recycle must be called to remove it once the
        // window is no longer needed.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mNickReceiver, new IntentFilter(ACTION_SELECT_NICK));
    }

    private void submit() {
        // Trimmed, so text made only of spaces counts as empty and shows a toast without sending.
        String content = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mActivity, "Empty", Toast.LENGTH_SHORT).show();
            return;
        }
        // A nick picked through the broadcast takes priority; otherwise a fresh Nick is built from
        // NickInfo's current mask id, name and icon.
        Nick nick = mNick != null ? mNick : currentNick();
        if (mListener != null) {
            mListener.submit(content, mPosition, nick);
        }
        // Cleared only after the listener has the text; the faces are then hidden and the popup
        // closed.
        mInput.setText("");
        mFacePanel.setVisibility(View.GONE);
        dismiss();
    }

    private static Nick currentNick() {
        Nick nick = new Nick();
        nick.setMaskId(NickInfo.getMaskId());
        nick.setMaskName(NickInfo.getMaskName());
        nick.setFaceUrl(NickInfo.getMaskIcon());
        return nick;
    }

    /**
     * Shows the bar; position is handed back by submit (-1 for a new signature) and hint is shown
     * in the empty field.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, int position, String hint) {
        mPosition = position;
        mInput.setHint(hint);
        // Shows the picked nick's name if there is one, otherwise the current mask name.
        mNickView.setText(mNick != null ? mNick.getMaskName() : NickInfo.getMaskName());
        mNickView.setVisibility(mShowChangeNick ? View.VISIBLE : View.GONE);
        super.showAtLocation(parent, gravity, x, y);
        // Focus is requested after showing, so the field gets the keyboard as the soft input mode
        // asks.
        mInput.requestFocus();
    }

    public void setDisMode(String disMode) {
        // Only "1" selects night; any other value, null included, gives day colours.
        boolean night = "1".equals(disMode);
        mRoot.setBackgroundColor(night ? 0xFF2B2B2B : Color.WHITE);
        mInput.setTextColor(night ? 0xFFBBBBBB : 0xFF333333);
        mNickView.setTextColor(night ? 0xFF888888 : 0xFF666666);
    }

    public String getPopContent() {
        return mInput.getText().toString();
    }

    public void setPopContent(String content) {
        mInput.setText(content);
    }

    public void setPopselection(int index) {
        // Clamps the index into 0..length: 12 on a 5-character text puts the cursor at 5, and -3
        // puts it at 0.
        mInput.setSelection(Math.max(0, Math.min(index, mInput.length())));
    }

    public void isShowChangeNick(boolean show) {
        mShowChangeNick = show;
        // Applied at once, and remembered for later showAtLocation calls.
        mNickView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setimgAtVisible(boolean visible) {
        mImgAt.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes the nick receiver registered in the constructor, and closes the popup if it is
     * showing.
     */
    public void recycle() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mNickReceiver);
        if (isShowing()) {
            dismiss();
        }
    }
}
