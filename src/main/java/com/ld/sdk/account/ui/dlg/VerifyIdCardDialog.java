/*
 * Builds and at once shows a modal dialog with a name input, an ID card input and a submit button.
 * Its helper listeners each keep a reference back to this object. VerifyInputWatcher gates the
 * submit button, VerifySubmitClickListener receives the inputs and the caller's listener, and
 * VerifyDismissListener gets that same listener on every dismissal. If the activity is null or
 * finishing, nothing is built, so dismissDialog does nothing and isShowing returns false.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.ui.stackview.weight.MyEditText;
import com.ld.sdk.common.util.ResourceUtil;

public class VerifyIdCardDialog {

    private Dialog dialog;
    private boolean closeHidden;
    /**
     * Package-visible and not assigned anywhere in this class.
     */
    boolean verified;

    public VerifyIdCardDialog(Activity activity, VerifyIdCardListener listener, boolean closeHidden) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.closeHidden = closeHidden;
        // LdSdkManger's closeDialog runs before this dialog is inflated.
        LdSdkManger.getInstance().closeDialog();
        View verifyIdCardLayout = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "layout", "ld_login_verify_id_card"), null);
        MyEditText nameInput = (MyEditText) ResourceUtil.findView(activity, "ld_login_account_verify_name", verifyIdCardLayout);
        MyEditText cardInput = (MyEditText) ResourceUtil.findView(activity, "ld_login_account_verify_id_card", verifyIdCardLayout);
        Button submitButton = (Button) ResourceUtil.findView(activity, "ld_login_account_verify_submit", verifyIdCardLayout);

        // One watcher is shared by both inputs, so a change to either re-checks both lengths.
        MyEditText.TextWatcherListener watcherListener = new VerifyInputWatcher(this, submitButton, nameInput, cardInput);
        nameInput.setTextWatcherListener(watcherListener);
        cardInput.setTextWatcherListener(watcherListener);
        submitButton.setOnClickListener(new VerifySubmitClickListener(this, nameInput, cardInput, submitButton, listener, activity));

        dialog = new Dialog(activity, ResourceUtil.getResourceId(activity, "style", "package_code_dialog_shadow"));
        // Neither the back key nor a touch outside closes this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(verifyIdCardLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView closeImg = (ImageView) ResourceUtil.findView(activity, "close_dialog_img", verifyIdCardLayout);
        // With closeHidden the image is GONE, so the click listener attached below never fires.
        if (closeHidden) {
            closeImg.setVisibility(View.GONE);
        } else {
            closeImg.setVisibility(View.VISIBLE);
        }
        closeImg.setOnClickListener(new VerifyCloseClickListener(this));
        // The dismiss listener runs for every dismissal, including one from the close image.
        dialog.setOnDismissListener(new VerifyDismissListener(this, listener));
        dialog.show();
    }

    public boolean isCloseHidden() {
        return closeHidden;
    }

    public void dismissDialog() {
        // The dialog stays null when the constructor returned early.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

}
