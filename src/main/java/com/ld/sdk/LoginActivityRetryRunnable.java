/*
 * Waits for the manager's login activity to become usable, then hands it to the parent's listener.
 * It counts attempts in the manager's shared pendingCount field and resets the count to zero on
 * success or when it gives up. When attempts run out, it falls back to showLoginActivityDelayed
 * with the same listener.
 */
package com.ld.sdk;

class LoginActivityRetryRunnable implements Runnable {
    final LoginActivityLaunchRunnable parent;

    LoginActivityRetryRunnable(LoginActivityLaunchRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Polls every 100 ms, up to 15 times, for the login activity to come up
        if (parent.mgr.loginActivity == null
                || parent.mgr.loginActivity.isFinishing()
                || parent.mgr.loginActivity.isDestroyed()) {
            if (parent.mgr.pendingCount < 15) {
                parent.mgr.pendingCount++;
                parent.mgr.getHandler().postDelayed(this, 100L);
            } else {
                // The count is cleared before the fallback so that a later wait starts counting
                // from zero instead of giving up at once.
                parent.mgr.pendingCount = 0;
                parent.mgr.showLoginActivityDelayed(parent.listener, 1);
            }
        } else {
            parent.mgr.pendingCount = 0;
            parent.listener.listener(parent.mgr.loginActivity);
        }
    }
}
