package com.huawei.it.xinsheng.lib.publics.publics.config;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class ViewUtils {

    /** Top of the visible window area (the status bar height). */
    public static int getDecorViewHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /** Slides view horizontally from fromX to toX while fading it in. */
    public static void startTranslateAlphaAnim(View view, int fromX, int toX) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(fromX, toX, 0, 0));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(300);
        view.startAnimation(set);
    }
}
