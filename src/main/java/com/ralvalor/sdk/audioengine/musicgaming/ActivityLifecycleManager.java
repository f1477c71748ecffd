/*
 * Turns the application's per-activity start and stop callbacks into two app-wide events: the
 * first activity becoming started and the last one stopping. The constructor takes the Application
 * from the given context, register() hooks this object into it and unregister() removes it. Only
 * onActivityStarted and onActivityStopped do work; the other callbacks are empty.
 */
package com.ralvalor.sdk.audioengine.musicgaming;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Counts the started activities of the application and tells its listener when the first one
 * starts and when the last one stops.
 */
class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private final ActivityLifecycleCallbacksListener listener;
    /**
     * Number of activities between their start and stop callbacks, starting at zero when this
     * object is built.
     */
    private int startedActivities;

    ActivityLifecycleManager(Context context, ActivityLifecycleCallbacksListener listener) {
        this.application = (Application) context.getApplicationContext();
        this.listener = listener;
    }

    void register() {
        application.registerActivityLifecycleCallbacks(this);
    }

    void unregister() {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Post-increment compares the old count, so only the 0 to 1 step reports visible; during
        // an activity switch the new activity starts before the old one stops, so the count goes
        // 1, 2, 1 with no event.
        if (startedActivities++ == 0) {
            listener.onActivityVisible();
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Pre-decrement compares the new count, so only the 1 to 0 step reports that no activity
        // is visible.
        if (--startedActivities == 0) {
            listener.onNoActivityVisible();
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    interface ActivityLifecycleCallbacksListener {

        void onActivityVisible();

        void onNoActivityVisible();
    }
}
