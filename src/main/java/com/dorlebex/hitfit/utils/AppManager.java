/*
 * Single instance, made eagerly, that tracks activities through
 * Application.ActivityLifecycleCallbacks. init registers the callbacks on the current application.
 * After that, every created activity is pushed and every destroyed one is removed. Only the create
 * and destroy events change the stack; the other callbacks are empty.
 */
package com.dorlebex.hitfit.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * Keeps the stack of live activities, through the application's lifecycle callbacks.
 */
public class AppManager {

    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final AppManager INSTANCE = new AppManager();

    private final Stack<Activity> activities = new Stack<>();
    private Application registeredOn;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call for the application registers the callbacks.
     */
    public synchronized void init() {
        Application application = HitFitApplication.getInstance();
        // Compared by identity with the application last registered on. A different application
        // object would get its own callbacks.
        if (application == registeredOn) {
            return;
        }
        registeredOn = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The most recently created activity is on top; creation order, not focus, sets
                // the order.
                activities.push(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removes the activity wherever it sits, so activities destroyed out of creation
                // order still leave the stack.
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
