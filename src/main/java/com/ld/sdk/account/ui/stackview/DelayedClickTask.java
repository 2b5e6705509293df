/*
 * Runnable that later clicks a prepared view through a listener; BaseStackView uses it to delay
 * navigation after account registration.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.view.View;

class DelayedClickTask implements Runnable {
    final BaseStackView owner;
    final Activity activity;
    final View view;
    final View.OnClickListener listener;

    DelayedClickTask(BaseStackView owner, Activity activity, View view, View.OnClickListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The activity may have closed during the delay, so this is checked at run time; the
        // listener is attached only here.
        if (!this.activity.isFinishing()) {
            this.view.setOnClickListener(this.listener);
            this.view.performClick();
        }
    }
}
