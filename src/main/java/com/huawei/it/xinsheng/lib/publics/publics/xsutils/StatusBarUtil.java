/*
 * Sets status bar colour and icon shade for an activity's window on Android 5.0 (API 21) and
 * later. Calls with any other context, or on older versions, do nothing.
 */
package com.huawei.it.xinsheng.lib.publics.publics.xsutils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /** Colours the status bar; isDay asks for dark icons on a light bar. */
    public static void setColor(Context context, int color, boolean isDay) {
        // setStatusBarColor exists only from API 21.
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        // Without this flag, setStatusBarColor has no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // Light status bar icons exist only from API 23; below that, isDay is ignored.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = window.getDecorView();
            // The flags are read and changed in place, so the light-bar bit toggles without
            // clearing other system UI flags.
            int flags = decor.getSystemUiVisibility();
            if (isDay) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /** Lets the content draw under a transparent status bar. */
    public static void setTranslucentFullScreen(Context context, boolean lightIcons) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
        // Unlike setColor, this overwrites every system UI flag with just these, so any flag set
        // earlier is cleared.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (lightIcons && Build.VERSION.SDK_INT >= 23) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
