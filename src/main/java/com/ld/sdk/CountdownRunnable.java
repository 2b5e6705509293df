/*
 * Counts the shared VerifyCodeHelper countdown down by one second per run, reposting itself on the
 * same TextView until it reaches zero and the button is restored.
 */
package com.ld.sdk;

import android.graphics.Color;
import android.widget.TextView;

class CountdownRunnable implements Runnable {
    final TextView textView;

    CountdownRunnable(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void run() {
        VerifyCodeHelper.countdownSeconds = VerifyCodeHelper.countdownSeconds - 1;
        // Starting from 60, the run that brings the counter to 0 is the sixtieth, about 60 seconds
        // after startCountdown. It resets the counter to 60 and stops reposting.
        if (VerifyCodeHelper.countdownSeconds <= 0) {
            VerifyCodeHelper.countdownSeconds = 60;
            textView.setText("获取验证码");
            textView.setClickable(true);
            textView.setTextColor(Color.parseColor("#499DFF"));
        } else {
            textView.setText("已发送 (" + VerifyCodeHelper.countdownSeconds + "s)");
            textView.postDelayed(this, 1000L);
            textView.setTag(VerifyCodeHelper.countdownSeconds);
        }
    }
}
