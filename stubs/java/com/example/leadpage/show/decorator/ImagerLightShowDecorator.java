// Stand-in for the app's new-function guide library (com.example.leadpage), which cannot be had here.
// Lights up an anchor view (a frame drawn with lightRes over its bounds) and shows a guide picture next to it:
// below the anchor, or above it when tipAbove is true.
package com.example.leadpage.show.decorator;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.leadpage.show.impl.LeadPagerCanvas;

public class ImagerLightShowDecorator {

    private final View anchor;
    private final int lightRes;
    private final int imageRes;
    private final boolean tipAbove;
    private final LeadPagerCanvas canvas;

    public ImagerLightShowDecorator(View anchor, int lightRes, int imageRes, boolean tipAbove, LeadPagerCanvas canvas) {
        this.anchor = anchor;
        this.lightRes = lightRes;
        this.imageRes = imageRes;
        this.tipAbove = tipAbove;
        this.canvas = canvas;
    }

    public void show(final int key) {
        // The anchor gets its place only after layout.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                place();
                canvas.show(key);
            }
        });
    }

    private void place() {
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        FrameLayout overlay = canvas.getOverlay();
        overlay.removeAllViews();

        View light = new View(canvas.getActivity());
        try {
            light.setBackgroundResource(lightRes);
        } catch (Resources.NotFoundException e) {
            light.setBackgroundColor(0x55ffffff);
        }
        FrameLayout.LayoutParams lightParams = new FrameLayout.LayoutParams(anchor.getWidth(), anchor.getHeight());
        lightParams.leftMargin = loc[0];
        lightParams.topMargin = loc[1];
        overlay.addView(light, lightParams);

        ImageView image = new ImageView(canvas.getActivity());
        image.setImageResource(imageRes);
        image.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        imageParams.leftMargin = loc[0];
        imageParams.topMargin = tipAbove ? Math.max(0, loc[1] - image.getMeasuredHeight()) : loc[1] + anchor.getHeight();
        overlay.addView(image, imageParams);
    }
}
