/*
 * Builds a loading dialog in code: a vertical layout holding a hidden spinner and a message line
 * on a rounded dark background, inside a transparent window that dims whatever is behind it. After
 * construction, callers set the text and toggle the spinner separately.
 */
package com.ld.sdk.common.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中弹框：转圈加文字，背景按 dimAmount 变暗
 */
public class ProgressDialog extends Dialog {

    private final ProgressBar mSpinner;
    private final TextView mMessageView;

    public ProgressDialog(Context context, float dimAmount) {
        super(context);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels: at density 2.0 this is 32 px, which gives 16 px corners and a
        // 16 px gap above the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        layout.setBackground(background);
        mSpinner = new ProgressBar(context);
        // Hidden until startSpinner is called, so a new dialog shows only its text.
        mSpinner.setVisibility(View.GONE);
        layout.addView(mSpinner);
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setPadding(0, padding / 2, 0, 0);
        layout.addView(mMessageView);
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background leaves only the rounded layout visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // dimAmount runs from 0 (no dimming) to 1 (fully dark).
            window.setDimAmount(dimAmount);
        }
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
        // Hiding an empty text view stops its top padding from leaving a blank gap under the
        // spinner.
        mMessageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void startSpinner() {
        mSpinner.setVisibility(View.VISIBLE);
    }

    public void stopSpinner() {
        mSpinner.setVisibility(View.GONE);
    }
}
