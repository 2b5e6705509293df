/*
 * Tracks activity lifecycle changes by writing a status number per activity class name into the
 * SdkApiImpl instance passed in. Resume goes through addActivityStatus with 1. Pause and destroy
 * write 2 and 3 straight into activityStatusMap. Only resume, pause and destroy do anything.
 */
package com.ld.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class ActivityStatusTracker implements Application.ActivityLifecycleCallbacks {
    final SdkApiImpl apiImpl;

    ActivityStatusTracker(SdkApiImpl apiImpl) {
        this.apiImpl = apiImpl;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        apiImpl.addActivityStatus(activity, 1);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String className = activity.getClass().getName();
        // Pause skips any class name containing the com.ld.sdk.charge package, so every class
        // under it is left out. Destroy below skips only names containing ChargeActivity.
        if (!className.contains("com.ld.sdk.LoginActivity")
                && !className.contains("com.ld.sdk.charge")) {
            apiImpl.activityStatusMap.put(activity.getClass().getName(), 2);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String className = activity.getClass().getName();
        // Map entries are keyed by class name, so two live instances of one activity class share a
        // single status entry, and the last event wins.
        if (!className.contains("com.ld.sdk.LoginActivity")
                && !className.contains("com.ld.sdk.charge.ChargeActivity")) {
            apiImpl.activityStatusMap.put(activity.getClass().getName(), 3);
        }
    }
}
