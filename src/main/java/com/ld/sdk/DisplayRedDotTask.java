/*
 * Runnable that, when run, shows the red dot on the shared FlyingBall instance.
 */
package com.ld.sdk;

import com.ld.sdk.account.ui.floatview.FlyingBall;

class DisplayRedDotTask implements Runnable {
    final NewUserCenterJs js;

    DisplayRedDotTask(NewUserCenterJs js) {
        this.js = js;
    }

    @Override
    public void run() {
        FlyingBall.getInstance().displayRedDot();
    }
}
