/*
 * Dialog that shows a pushed notice. showNotice builds the view from the event's message body,
 * loads its image with Picasso, wires the image and the close control to their listeners, and
 * shows the dialog. Nothing is displayed until showNotice is called, and each call sets a new
 * content view. Dismissing also asks UserAccountMgr to close the login activity.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinonex.net.service.event.PushMsgEvent;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.common.util.ResourceUtil;
import com.squareup.picasso.Picasso;

public class PushNoticeDialog extends Dialog {

    /**
     * Kept for inflation and resource lookups in showNotice.
     */
    Context context;

    public PushNoticeDialog(Context context) {
        super(context, ResourceUtil.getResourceId(context, "style", "package_code_dialog_shadow"));
        this.context = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserAccountMgr.getInstance().closeLoginActivity();
    }

    public void showNotice(PushMsgEvent event) {
        View noticeLayout = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "ld_notice_dialog_layout"), null);
        TextView titleTv = (TextView) ResourceUtil.findView(context, "notice_title", noticeLayout);
        TextView descTv = (TextView) ResourceUtil.findView(context, "notice_desc", noticeLayout);
        ImageView icon = (ImageView) ResourceUtil.findView(context, "notice_img", noticeLayout);
        titleTv.setText(event.getMsgbody().getTitle());
        descTv.setText(event.getMsgbody().getContent());
        // Picasso loads asynchronously, so the icon may fill in after the dialog is already
        // visible.
        Picasso.with(context).load(event.getMsgbody().getImgurl()).into(icon);
        icon.setOnClickListener(new PushNoticeClickListener(this, event));
        View closeDialog = ResourceUtil.findView(context, "dialog_close", noticeLayout);
        closeDialog.setOnClickListener(new PushCloseClickListener(this));
        // Wrap-content sizing lets the notice layout decide the width and height.
        setContentView(noticeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        show();
    }
}
