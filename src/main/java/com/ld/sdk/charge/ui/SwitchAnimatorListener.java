/*
 * Ends a switch animation by setting the button's animateState to 0 (or 2 from state 1) and
 * redrawing it with postInvalidate.
 */
package com.ld.sdk.charge.ui;

import android.animation.Animator;

class SwitchAnimatorListener implements Animator.AnimatorListener {

    final SwitchButton button;

    SwitchAnimatorListener(SwitchButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only states 1, 3, 4 and 5 act; any other state leaves the button untouched.
        switch (this.button.animateState) {
            case 3:
                this.button.animateState = 0;
                this.button.postInvalidate();
                return;
            case 4:
                this.button.animateState = 0;
                this.button.postInvalidate();
                this.button.broadcastEvent();
                return;
            // State 5 flips isChecked before broadcastEvent, so the broadcast runs with the new
            // value; state 4 broadcasts without flipping.
            case 5:
                this.button.isChecked = !this.button.isChecked;
                this.button.animateState = 0;
                this.button.postInvalidate();
                this.button.broadcastEvent();
                return;
            // State 1 moves to state 2 instead of 0, resetting translateX to 0 and radius to
            // viewRadius.
            case 1:
                this.button.animateState = 2;
                this.button.viewState.translateX = 0;
                this.button.viewState.radius = this.button.viewRadius;
                this.button.postInvalidate();
                return;
            default:
                return;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
