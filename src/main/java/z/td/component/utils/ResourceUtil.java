/*
 * Looks up strings, colours, drawables and dimensions through the application context held by
 * ContextManager, so callers need no context of their own. Each of these lookups expects
 * ContextManager to already hold a context, as none checks for null. Only the inflate methods take
 * a context, and they inflate through it.
 */
package z.td.component.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import z.td.component.manager.ContextManager;

/**
 * Resource lookups through the application context.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    private static Context context() {
        return ContextManager.getAppContext();
    }

    public static Resources getResources() {
        return context().getResources();
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return context().getString(resId, formatArgs);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context(), resId);
    }

    public static float getDimension(int resId) {
        // getDimension applies the screen density, so a value defined in dp comes back in pixels.
        return getResources().getDimension(resId);
    }

    public static int dip2px(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3dp at density 1.5 gives
        // 4.5 + 0.5 = 5, where a bare cast would give 4.
        return (int) (dp * density + 0.5f);
    }

    public static View inflate(Context context, int layoutId) {
        // With no root, the layout's own layout parameters are not applied, since the inflater has
        // no parent to build them for.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static View inflate(Context context, int layoutId, ViewGroup root) {
        // With a non-null root, the view is attached to it and the root is returned, not the
        // inflated view.
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    public static View inflate(Context context, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, root, attachToRoot);
    }
}
