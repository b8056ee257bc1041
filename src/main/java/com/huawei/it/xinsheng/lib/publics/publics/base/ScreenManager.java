/*
 * Returns the screen width and height in pixels, read from the display metrics of the given
 * context's resources; the context must not be null.
 */
package com.huawei.it.xinsheng.lib.publics.publics.base;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenManager {

    public static int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
