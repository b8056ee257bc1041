package com.huawei.it.xinsheng.lib.publics.publics.manager.share.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.share.interfacez.OnPopuItemClickListener;

/**
 * A focusable PopupWindow whose content comes from {@link #initView()}; a tap outside closes it.
 * Subclasses report a picked row through {@link #onItemClick(int)}.
 */
public abstract class NewsBasePopupWindow extends PopupWindow {

    protected Context mContext;
    private OnPopuItemClickListener onPopuItemClickListener;

    public NewsBasePopupWindow(Context context) {
        super(context);
        mContext = context;
        setContentView(initView());
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(getAnimationStyle());
    }

    /** The content view; called once, from the constructor. */
    protected abstract View initView();

    protected boolean isDayMode() {
        return ModeInfo.isDay();
    }

    public void setOnPopuItemClickListener(OnPopuItemClickListener listener) {
        onPopuItemClickListener = listener;
    }

    /** Hands the picked row to the listener. */
    public void onItemClick(int position) {
        if (onPopuItemClickListener != null) {
            onPopuItemClickListener.onItemClick(position);
        }
    }

    /**
     * Shows the popup above anchor, centred on it: width is the popup's width, height how far
     * above the anchor's top its top goes.
     */
    public void showPViewTop(View anchor, int width, int height) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + (anchor.getWidth() - width) / 2;
        int y = location[1] - height;
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), Math.max(y, 0));
    }
}
