// Stand-in for the app's new-function guide library (com.example.leadpage), which cannot be had here.
// A guide picture in the middle of the overlay.
package com.example.leadpage.show.decorator;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.leadpage.show.impl.LeadPagerCanvas;

public class ImagerCenterShowDecorator {

    private final int imageRes;
    private final LeadPagerCanvas canvas;

    public ImagerCenterShowDecorator(int imageRes, LeadPagerCanvas canvas) {
        this.imageRes = imageRes;
        this.canvas = canvas;
    }

    public void show(int key) {
        ImageView image = new ImageView(canvas.getActivity());
        image.setImageResource(imageRes);
        FrameLayout overlay = canvas.getOverlay();
        overlay.removeAllViews();
        overlay.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        canvas.show(key);
    }
}
