/*
 * Builds a loading dialog from named resources, holding a message text view and the frame
 * animation shown by its image.
 */
package com.ld.sdk.charge.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class LoadingDialog extends Dialog {
    private TextView messageView;
    private AnimationDrawable frameAnimation;

    public LoadingDialog(Context context) {
        super(context, ChargeResourceUtils.getResourceId(context, "style", "KKKDialog"));
        View view = LayoutInflater.from(context).inflate(ChargeResourceUtils.getResourceId(context, "layout", "ld_charge_loading"), null);
        this.messageView = (TextView) view.findViewById(ChargeResourceUtils.getResourceId(context, "id", "kkk_loading_message"));
        ImageView loadingImage = ((ImageView) view.findViewById(ChargeResourceUtils.getResourceId(context, "id", "kkk_loading_img")));
        // The image's drawable must be an AnimationDrawable or the cast fails; a missing drawable
        // leaves frameAnimation null, which the start and stop methods tolerate.
        this.frameAnimation = (AnimationDrawable) loadingImage.getDrawable();
        setContentView(view);
    }

    void setMessage(String message) {
        this.messageView.setText(message);
    }

    void startAnimation() {
        // Checking isRunning first avoids restarting an animation that is already playing.
        if (this.frameAnimation != null && !this.frameAnimation.isRunning()) {
            this.frameAnimation.start();
        }
    }

    void stopAnimation() {
        // Stopping only when running keeps repeated calls harmless.
        if (this.frameAnimation != null && this.frameAnimation.isRunning()) {
            this.frameAnimation.stop();
        }
    }
}
