/*
 * Shows the floating ball in full again once a dialog closes, but only if the user center's
 * activity still exists.
 */
package com.ld.sdk;

import android.content.DialogInterface;

import com.ld.sdk.account.ui.floatview.FlyingBall;

class DismissFlyingBallListener implements DialogInterface.OnDismissListener {
    final NewUserCenter center;

    DismissFlyingBallListener(NewUserCenter center) {
        this.center = center;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A finishing or cleared activity is skipped so the ball is never attached to a window
        // that is going away.
        if (center.mActivity != null && !center.mActivity.isFinishing()) {
            FlyingBall.getInstance().displayFull(center.mActivity);
        }
    }
}
