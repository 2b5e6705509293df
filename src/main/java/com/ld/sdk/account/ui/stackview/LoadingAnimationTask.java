/*
 * Starts the given rotation on the login view's loading image when run, so the caller can defer
 * the animation start by scheduling this task.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.animation.RotateAnimation;

class LoadingAnimationTask implements Runnable {
    final LoginCompleteView loginView;
    final RotateAnimation animation;

    LoadingAnimationTask(LoginCompleteView loginView, RotateAnimation animation) {
        this.loginView = loginView;
        this.animation = animation;
    }

    @Override
    public void run() {
        loginView.loadingImage.startAnimation(this.animation);
    }
}
