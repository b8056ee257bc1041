/*
 * Base for dialogs shown as a full-width sheet at the bottom of the screen, over a transparent
 * window background. The constructor calls the subclass's initView and then initListener, so both
 * run before the subclass's field initializers and constructor body. Picks are forwarded through
 * onItemClick to an optional OnPopuItemClickListener.
 */
package com.huawei.it.xinsheng.lib.publics.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.it.xinsheng.lib.publics.publics.manager.share.interfacez.OnPopuItemClickListener;

/**
 * Full-width dialog at the bottom of the screen. Subclasses build the content in initView and
 * wire it in initListener (both run in the constructor) and report picks with onItemClick.
 */
public abstract class SimpleDialog extends Dialog {

    private OnPopuItemClickListener mOnPopuItemClickListener;
    protected View mRootView;

    public SimpleDialog(Context context) {
        super(context);
        // Must come before setContentView, because the platform refuses window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = initView();
        setContentView(mRootView);
        // Runs after setContentView, so mRootView is already attached when the listeners are
        // wired.
        initListener();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        // Touching outside the sheet closes it by default; subclasses can turn this off after
        // construction.
        setCanceledOnTouchOutside(true);
    }

    protected abstract View initView();

    protected void initListener() {
    }

    protected View inflate(int layoutId) {
        // Inflates with no parent, so the layout_ attributes on the XML root are not applied.
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

    public void setOnPopuItemClickListener(OnPopuItemClickListener listener) {
        mOnPopuItemClickListener = listener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    protected void onItemClick(int position) {
        if (mOnPopuItemClickListener != null) {
            mOnPopuItemClickListener.onItemClick(position);
        }
    }
}
