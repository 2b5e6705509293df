/*
 * Runnable that launches LoginActivity from the JS bridge's stored context.
 */
package com.ld.sdk;

import android.content.Intent;

class StartLoginActivityTask implements Runnable {
    final NewUserCenterJs js;

    StartLoginActivityTask(NewUserCenterJs js) {
        this.js = js;
    }

    @Override
    public void run() {
        try {
            Intent intent = new Intent(js.mContext, LoginActivity.class);
            // NEW_TASK lets the launch work when mContext is not an Activity; without it such a
            // start throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            js.mContext.startActivity(intent);
        } catch (Exception e) {
            // A failed launch is only printed, so the runnable never throws.
            e.printStackTrace();
        }
    }
}
