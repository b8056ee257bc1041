/*
 * Counts started activities across the whole app with one lifecycle callback object that init
 * registers on the Application, and fires listener events only when that count crosses between
 * zero and one. Before init is called nothing is counted, so isForeground stays false. Listeners
 * live in one static list shared by all callers; each event walks a copy, so a listener may add or
 * remove itself while it is being called.
 */
package com.huawei.it.xinsheng.stub;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners when the app goes to the background or comes back, counted from the activity
 * lifecycle (started minus stopped activities).
 */
public class ProcessMonitor implements Application.ActivityLifecycleCallbacks {

    public interface OnAppForeground7BackgroundSwitch {
        void onForegroundToBackground(Activity foregroundActivity);

        void onBackgroundToForeground(Activity procedureActivity);
    }

    private static final ProcessMonitor INSTANCE = new ProcessMonitor();
    private static final List<OnAppForeground7BackgroundSwitch> LISTENERS = new ArrayList<>();
    /**
     * Remembers the application already registered, so repeat init calls with it do nothing and
     * the singleton is not registered twice.
     */
    private static Application registeredOn;

    private int startedCount;

    public static synchronized void init(Application application) {
        if (application == null || registeredOn == application) {
            return;
        }
        registeredOn = application;
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public static boolean isForeground() {
        return INSTANCE.startedCount > 0;
    }

    public static void addOnAppForeground7BackgroundSwitch(OnAppForeground7BackgroundSwitch listener) {
        // Null and an already-listed listener (by equals) are ignored, so each listener gets each
        // event once.
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeOnAppForeground7BackgroundSwitch(OnAppForeground7BackgroundSwitch listener) {
        LISTENERS.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the step from zero to one is a return to the foreground: starting A (count 1)
        // fires, starting B over it (count 2) does not, and stopping A afterwards (count 1) fires
        // nothing either.
        if (startedCount == 1) {
            for (OnAppForeground7BackgroundSwitch l : new ArrayList<>(LISTENERS)) {
                l.onBackgroundToForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop without a counted start, such as for an activity started before init, is ignored,
        // so the count never goes below zero.
        if (startedCount > 0) {
            startedCount--;
            // Reaching zero means no activity is started; the activity that stopped last is passed
            // on.
            if (startedCount == 0) {
                for (OnAppForeground7BackgroundSwitch l : new ArrayList<>(LISTENERS)) {
                    l.onForegroundToBackground(activity);
                }
            }
        }
    }

    /**
     * The remaining lifecycle steps play no part in the count.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
