/*
 * Reads the app version and device state through Android system services. When a caller passes no
 * context, it falls back to the application context held by ContextManager. The version and
 * network queries give 0, empty text or false instead of throwing when the context, service or
 * package data is missing.
 */
package z.td.component.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import z.td.component.manager.ContextManager;

/**
 * App and device state helpers.
 */
public final class AppUtil {

    private static final String TAG = "AppUtil";

    private AppUtil() {
    }

    /**
     * Shared by both version getters: a failed lookup is logged and turned into null, so callers
     * test only for null.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "package not found: " + e.getMessage());
            return null;
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "package info: " + e.getMessage());
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        Context context = ContextManager.getAppContext();
        // Without an application context the lookup is skipped and the code is 0.
        PackageInfo info = context == null ? null : packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        // versionName itself may be null, so both that and a failed lookup map to "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        // The fallback lets callers pass null, as TdZ and NetUtils may.
        if (context == null) {
            context = ContextManager.getAppContext();
        }
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected.
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        // Expects a non-null context; only the service manager and the class name are checked for
        // null.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || className == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every service the system reports. The match is on the full
        // class name, so "Foo" does not match "z.td.Foo".
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
