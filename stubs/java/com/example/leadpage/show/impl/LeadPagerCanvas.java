// Stand-in for the app's new-function guide library (com.example.leadpage), which cannot be had here.
// Puts a full-screen guide overlay on an activity's window; a tap removes it.
package com.example.leadpage.show.impl;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.leadpage.show.util.NewFunctionLeadUtil;

public class LeadPagerCanvas {

    private final Activity activity;
    private FrameLayout overlay;

    public LeadPagerCanvas(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Creates the overlay for this canvas (once); the decorators add their views to it. */
    public FrameLayout getOverlay() {
        if (overlay == null) {
            overlay = new FrameLayout(activity);
            overlay.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
            overlay.setClickable(true);
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return overlay;
    }

    /** Shows the overlay unless guide {@code key} was shown before, and marks it shown. */
    public boolean show(int key) {
        if (activity.isFinishing() || NewFunctionLeadUtil.isHasLead(activity, key)) {
            return false;
        }
        FrameLayout view = getOverlay();
        if (view.getParent() != null) {
            return false;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        NewFunctionLeadUtil.setHasLead(activity, key);
        return true;
    }

    public boolean isShowing() {
        return overlay != null && overlay.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }
}
