/*
 * Builds a three-entry attachment bar in code, with picture, camera and file entries sharing the
 * width equally. Each entry forwards its tap to the listener from setListener, which is read at
 * tap time, so it may be set after the view exists. The hidden-mode callback decides which entries
 * show and runs both when the views are built and when it is set later. The boolean argument
 * isNight switches the background and text colours.
 */
package com.huawei.it.xinsheng.lib.publics.widget.bottom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.lib.publics.widget.bottom.impl.OnAttachCallBackListener;
import com.huawei.it.xinsheng.lib.publics.widget.bottom.impl.OnSetHiddenModle;

/**
 * Attachment panel with three entries: picture, camera and file. Taps go to the
 * OnAttachCallBackListener; an OnSetHiddenModle picks which entries show (argument "isNight"
 * gives the night look).
 */
public class AttachFragment extends Fragment {

    private OnAttachCallBackListener mListener;
    /**
     * Receives the three entry views to show or hide them; when null, all entries stay visible.
     */
    private OnSetHiddenModle mOnSetHiddenModle;
    private View mPic;
    private View mCamera;
    private View mAttach;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments and a missing key both mean the day look.
        boolean night = getArguments() != null && getArguments().getBoolean("isNight", false);
        float density = getResources().getDisplayMetrics().density;
        // 16dp of padding converted to pixels, for example 32 px at density 2.
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(night ? 0xFF252525 : 0xFFF5F5F5);
        mPic = entry(root, "Picture", android.R.drawable.ic_menu_gallery, night, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectePhoto();
                }
            }
        });
        mCamera = entry(root, "Camera", android.R.drawable.ic_menu_camera, night, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOpenCamera();
                }
            }
        });
        mAttach = entry(root, "File", android.R.drawable.ic_menu_save, night, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOpenExplorer();
                }
            }
        });
        applyHiddenModle();
        return root;
    }

    private View entry(LinearLayout root, String label, int icon, boolean night, View.OnClickListener l) {
        TextView tv = new TextView(getActivity());
        tv.setText(label);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(night ? 0xFF999999 : 0xFF666666);
        // The icon sits above the label.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        tv.setOnClickListener(l);
        // Width 0 with weight 1 splits the row evenly among the entries, whatever the label
        // lengths.
        root.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return tv;
    }

    private void applyHiddenModle() {
        // The views are null until onCreateView has built the entries, so a callback set earlier
        // waits and runs from onCreateView.
        if (mOnSetHiddenModle != null && mPic != null) {
            mOnSetHiddenModle.setHiddenModle(mPic, mCamera, mAttach);
        }
    }

    public void setListener(OnAttachCallBackListener listener) {
        mListener = listener;
    }

    public void setOnSetHiddenModle(OnSetHiddenModle onSetHiddenModle) {
        mOnSetHiddenModle = onSetHiddenModle;
        applyHiddenModle();
    }
}
