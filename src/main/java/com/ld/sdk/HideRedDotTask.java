/*
 * Runnable that, when run, hides the red dot on the shared FlyingBall instance.
 */
package com.ld.sdk;

import com.ld.sdk.account.ui.floatview.FlyingBall;

class HideRedDotTask implements Runnable {
    final NewUserCenterJs js;

    HideRedDotTask(NewUserCenterJs js) {
        this.js = js;
    }

    @Override
    public void run() {
        FlyingBall.getInstance().hideRedDot();
    }
}
