/*
 * Keeps process-wide state in one static instance: the application context, a list of open
 * activities and a map of values passed between screens. init stores the context and hands it to
 * ContextManager and ProcessMonitor. It also registers lifecycle callbacks that add each created
 * activity and remove each destroyed one. The package-private onActivity methods feed the same
 * list, and their contains check keeps entries unique. finishActivity closes every listed screen,
 * and getTempData hands each stored value to a single reader.
 */
package com.huawei.it.xinsheng.lib.publics.publics.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.huawei.it.xinsheng.stub.ProcessMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z.td.component.manager.ContextManager;

/**
 * Holds the application context, the open activities and short-lived data handed between
 * screens.
 */
public class AppPublicsManager {

    private static final AppPublicsManager INSTANCE = new AppPublicsManager();
    /**
     * Static so getContext works without the instance. It is filled by init, by the first
     * onActivityCreated, or later from ContextManager.
     */
    private static Context appContext;

    private final List<Activity> activities = new ArrayList<>();
    private final Map<String, Object> tempData = new HashMap<>();
    /**
     * Prevents the callbacks from being registered twice when init runs again, although the
     * context is still replaced on every call.
     */
    private boolean tracking;

    public static AppPublicsManager get() {
        return INSTANCE;
    }

    /** Called by the host at start. */
    public void init(Application application) {
        appContext = application;
        ContextManager.setAppContext(application);
        ProcessMonitor.init(application);
        if (!tracking) {
            tracking = true;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    if (!activities.contains(activity)) {
                        activities.add(activity);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    activities.remove(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }
            });
        }
    }

    /**
     * The application context: the one given to init, else the framework's application context.
     */
    public static Context getContext() {
        if (appContext == null) {
            appContext = ContextManager.getAppContext();
        }
        return appContext;
    }

    void onActivityCreated(Activity activity) {
        if (appContext == null) {
            appContext = activity.getApplicationContext();
        }
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every open activity (sign-out, mode changes that rebuild the app). */
    public void finishActivity() {
        // The loop runs over a copy, so removals made by the destroy callback cannot disturb it.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared at once, without waiting for the destroy callbacks, so it is empty
        // when this method returns.
        activities.clear();
    }

    public void addTempData(String key, Object value) {
        tempData.put(key, value);
    }

    /** Returns the value stored under key and forgets it. */
    public Object getTempData(String key) {
        // remove both reads and deletes the entry, so a second call for the same key returns null;
        // a value stored as null also reads as null.
        return tempData.remove(key);
    }
}
