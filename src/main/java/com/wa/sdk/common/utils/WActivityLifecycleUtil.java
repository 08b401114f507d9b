/*
 * Tracks the activity most recently created, started or resumed, using application lifecycle
 * callbacks that init registers on a singleton created on first use. Pausing and stopping change
 * nothing; only the destruction of the recorded activity clears it.
 */
package com.wa.sdk.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that was last created, started or resumed, until it is destroyed.
 */
public final class WActivityLifecycleUtil implements Application.ActivityLifecycleCallbacks {

    private static WActivityLifecycleUtil mInstance;

    private Application mApplication;
    /**
     * A weak reference, so the tracked activity can still be garbage-collected, and getTopActivity
     * can then return null even though no destroy event arrived.
     */
    private WeakReference<Activity> mTopActivity;

    private WActivityLifecycleUtil() {
    }

    public static synchronized WActivityLifecycleUtil getInstance() {
        if (null == mInstance) {
            mInstance = new WActivityLifecycleUtil();
        }
        return mInstance;
    }

    /**
     * Called from the activity's onCreate, after its "created" event has passed, so the activity
     * itself is recorded here.
     */
    public synchronized void init(Activity activity) {
        Application application = activity.getApplication();
        // Registers once per Application, so calling init from several activities does not deliver
        // each event more than once.
        if (application != mApplication) {
            application.registerActivityLifecycleCallbacks(this);
            mApplication = application;
        }
        setTopActivity(activity);
    }

    public synchronized Activity getTopActivity() {
        return null == mTopActivity ? null : mTopActivity.get();
    }

    private synchronized void setTopActivity(Activity activity) {
        mTopActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setTopActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        setTopActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setTopActivity(activity);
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

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the recorded one. For example, with B on top
        // of A, finishing B resumes A, which is recorded first, so B's later destroy leaves A in
        // place.
        if (getTopActivity() == activity) {
            mTopActivity = null;
        }
    }
}
