package com.huawei.it.xinsheng.lib.publics.widget.popupmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Drop-down menu built from a menu resource; the anchor is given when it is shown.
 */
public class XsPopupMenu {

    private final Context mContext;
    private final int mMenuRes;
    private PopupMenu.OnMenuItemClickListener mListener;
    private PopupMenu mPopup;

    public XsPopupMenu(Context context, int menuRes) {
        mContext = context;
        mMenuRes = menuRes;
    }

    public void setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener listener) {
        mListener = listener;
        if (mPopup != null) {
            mPopup.setOnMenuItemClickListener(listener);
        }
    }

    /**
     * Shows the menu under anchor, its right edge lined up with the anchor's.
     */
    public void showAsDropDownAndAlignRight(View anchor) {
        dismiss();
        mPopup = new PopupMenu(mContext, anchor, Gravity.END);
        mPopup.getMenuInflater().inflate(mMenuRes, mPopup.getMenu());
        mPopup.setOnMenuItemClickListener(mListener);
        mPopup.show();
    }

    public void dismiss() {
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }
    }
}
