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
        super(context, ResourceUtils2.getResourceId(context, "style", "KKKDialog"));
        View view = LayoutInflater.from(context).inflate(ResourceUtils2.getResourceId(context, "layout", "ld_charge_loading"), null);
        this.messageView = (TextView) view.findViewById(ResourceUtils2.getResourceId(context, "id", "kkk_loading_message"));
        ImageView loadingImage = ((ImageView) view.findViewById(ResourceUtils2.getResourceId(context, "id", "kkk_loading_img")));
        this.frameAnimation = (AnimationDrawable) loadingImage.getDrawable();
        setContentView(view);
    }

    void setMessage(String message) {
        this.messageView.setText(message);
    }

    void startAnimation() {
        if (this.frameAnimation != null && !this.frameAnimation.isRunning()) {
            this.frameAnimation.start();
        }
    }

    void stopAnimation() {
        if (this.frameAnimation != null && this.frameAnimation.isRunning()) {
            this.frameAnimation.stop();
        }
    }
}
