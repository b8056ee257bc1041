package z.td.component.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the application context for the framework helpers. The host's Application sets it at
 * start; until then it is taken from the running ActivityThread.
 */
public final class ContextManager {

    private static Context appContext;
    private static Handler mainHandler;

    private ContextManager() {
    }

    public static void init(Context context) {
        setAppContext(context);
    }

    public static void setAppContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getAppContext() {
        if (appContext == null) {
            Application app = currentApplication();
            if (app != null) {
                appContext = app;
            }
        }
        return appContext;
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs the task on the main thread: at once when already there, else posted. */
    public static void doInMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    /** Runs the task on the main thread after delayMillis. */
    public static void doSomeDelayedTime(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    private static Application currentApplication() {
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            return (Application) clazz.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
