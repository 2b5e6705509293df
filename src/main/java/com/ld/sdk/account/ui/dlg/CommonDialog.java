/*
 * General dialog with a title, a description, a close icon and confirm and cancel buttons, built
 * from a layout resource and shown as soon as it is constructed. Because of that, setContent and
 * setDescription change a dialog that is already on screen. The close icon and the cancel button
 * share one listener, and setConfirmListener replaces the confirm handler. Every dismissal also
 * asks UserAccountMgr to close the login activity.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.charge.util.ScreenFitUtils;
import com.ld.sdk.common.util.DeviceUtil;
import com.ld.sdk.common.util.ResourceUtil;

public class CommonDialog extends Dialog {

    private TextView titleText;
    public TextView descText;
    private ImageView closeImage;
    private Button confirmButton;
    private Button cancelButton;

    public CommonDialog(Context context) {
        super(context, ResourceUtil.getResourceId(context, "style", "package_code_dialog_shadow"));
        initViews(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Any close that goes through dismiss(), including Dialog.cancel(), also reaches this
        // call.
        UserAccountMgr.getInstance().closeLoginActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A width of 0 means the style's own width is kept. With widthPixels 1080, a phone gets
        // 702 when the fit file exists and 799 when it does not, while a pad gets 297 with the
        // file and no change without it.
        int width = 0;
        Resources resources = getContext().getResources();
        if (getWindow() != null) {
            DisplayMetrics dm = resources.getDisplayMetrics();
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            if (ScreenFitUtils.isFileExists()) {
                if (DeviceUtil.isPad(getContext())) {
                    width = (int) (dm.widthPixels * 0.275);
                } else {
                    width = (int) (dm.widthPixels * 0.65);
                }
            } else {
                if (!DeviceUtil.isPad(getContext())) {
                    width = (int) (dm.widthPixels * 0.74);
                }
            }
            if (width != 0) {
                layoutParams.width = width;
                getWindow().setAttributes(layoutParams);
            }
        }
    }

    /**
     * Called from the constructor. closeListener and confirmListener are already set here because
     * field initializers run right after the super constructor.
     */
    private void initViews(Context context) {
        View dialogLayout = ResourceUtil.inflateLayout(context, "ld_base_dialog_layout");
        titleText = (TextView) ResourceUtil.findView(context, "dialog_title_tv", dialogLayout);
        descText = (TextView) ResourceUtil.findView(context, "dialog_desc_tv", dialogLayout);
        closeImage = (ImageView) ResourceUtil.findView(context, "dialog_close_img", dialogLayout);
        confirmButton = (Button) ResourceUtil.findView(context, "dialog_confirm_button", dialogLayout);
        cancelButton = (Button) ResourceUtil.findView(context, "dialog_cancel_button", dialogLayout);

        closeImage.setOnClickListener(closeListener);
        cancelButton.setOnClickListener(closeListener);
        confirmButton.setOnClickListener(confirmListener);

        styleButton(cancelButton);
        styleButton(confirmButton);
        setContentView(dialogLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The first show() triggers onCreate, which is where the window width is applied.
        show();
    }

    public void setContent(String title, String confirm, String cancel) {
        titleText.setText(title);
        cancelButton.setText(cancel);
        confirmButton.setText(confirm);
        // An empty cancel label hides the button and leaves a single-button dialog. A later
        // non-empty call does not make the button visible again.
        if (DeviceUtil.isEmpty(cancel)) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setDescription(String desc) {
        descText.setText(desc);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        // Replaces the default confirm listener rather than adding to it.
        confirmButton.setOnClickListener(listener);
    }

    private void styleButton(Button button) {
        button.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        // Filling and stroking the glyphs with a thin stroke draws the button text slightly
        // bolder.
        button.getPaint().setStrokeWidth(0.15f);
        button.getPaint().setAntiAlias(true);
    }

    public void hideClose() {
        closeImage.setVisibility(View.GONE);
    }

    public void centerDescription() {
        descText.setGravity(Gravity.CENTER);
    }

    /**
     * Empty here; subclasses can override these hooks.
     */
    public void onConfirmHook() {

    }

    public void onCancelHook() {

    }

    private View.OnClickListener closeListener = new CloseClickListener(this);

    private View.OnClickListener confirmListener = new ConfirmClickListener(this);
}
