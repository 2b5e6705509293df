/*
 * Shows a dialog asking the user to install the app described by an LDQInfoResult, then downloads
 * and installs its APK. After construction, bindInfo must be called: it fills the layout,
 * registers a package broadcast receiver and shows the dialog. The install button first starts a
 * DownloadMgr download, and a progress layout takes its place. Once the button's tag reads
 * "download_complete", a click installs from apkPath instead. dismiss clears the download task and
 * unregisters the receiver.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.DownloadMgr;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.ui.accountview.weight.LineTextProgressView;
import com.ld.sdk.common.util.DeviceUtil;
import com.ld.sdk.common.util.FunnelReporter;
import com.ld.sdk.common.util.ResourceUtil;
import com.squareup.picasso.Picasso;

public class ApkInstallDialog extends Dialog implements View.OnClickListener {

    /**
     * Null until bindInfo runs, so dismiss checks it before unregistering.
     */
    private Context context;
    private Button installButton;
    private View progressLayout;
    LineTextProgressView progressView;
    private String downloadUrl;
    private InstallReceiver receiver;
    /**
     * Read by the install click once the button is tagged complete; no method here assigns it, and
     * installApk takes its path as a parameter.
     */
    String apkPath;

    public ApkInstallDialog(Context context) {
        // The dialog style is looked up by resource name at runtime.
        super(context, ResourceUtil.getResourceId(context, "style", "kkk_gift_dialog"));

    }

    public void bindInfo(LDQInfoResult ldqInfoResult) {
        context = getContext();
        downloadUrl = ldqInfoResult.download_url;
        // Funnel event 80012 is reported as soon as info is bound, before the dialog is shown.
        FunnelReporter.reportFunnel(80012, "display");
        View dialogLayout = ResourceUtil.inflateLayout(context, "ld_dialog_install_apk_layout");
        ResourceUtil.findView(context, "ld_dialog_back", dialogLayout).setOnClickListener(this);
        ((TextView) ResourceUtil.findView(context, "title_tv", dialogLayout)).setText("安装" + ldqInfoResult.app_name);
        ((TextView) ResourceUtil.findView(context, "app_name", dialogLayout)).setText(ldqInfoResult.app_name);
        ((TextView) ResourceUtil.findView(context, "app_desc", dialogLayout)).setText(ldqInfoResult.app_desc);
        ImageView appIcon = (ImageView) ResourceUtil.findView(context, "icon_img", dialogLayout);
        // Picasso loads the icon URL asynchronously into the image view.
        Picasso.with(context).load(ldqInfoResult.app_icon).into(appIcon);
        installButton = (Button) ResourceUtil.findView(context, "install_apk_btn", dialogLayout);
        installButton.setOnClickListener(this);
        TextView descTv = (TextView) ResourceUtil.findView(context, "install_apk_desc", dialogLayout);
        progressView = (LineTextProgressView) ResourceUtil.findView(context, "progressbar", dialogLayout);
        progressLayout = ResourceUtil.findView(context, "download_apk_progress_layout", dialogLayout);
        descTv.setText("需安装“" + ldqInfoResult.app_name + "”才可使用该功能");
        // Each bindInfo call registers a new receiver; only dismiss releases it.
        registerInstallReceiver();
        setContentView(dialogLayout);
        show();
    }

    private void registerInstallReceiver() {
        receiver = new InstallReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        // From API 34 the explicit export flag is passed; earlier levels use the two-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void dismiss() {
        DownloadMgr.getInstance().clearTask();
        // Guards against dismiss before bindInfo. Nulling the receiver stops a second dismiss from
        // unregistering again, which would throw IllegalArgumentException.
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by name on every click and compared with the clicked view.
        if (v.getId() == ResourceUtil.getResourceId(context, "id", "ld_dialog_back")) {
            DownloadMgr.getInstance().clearTask();
            dismiss();
        } else if (v.getId() == ResourceUtil.getResourceId(context, "id", "install_apk_btn")) {
            // The tag holds the button state: null means nothing downloaded yet, and once
            // installApk sets "download_complete", further clicks install without downloading
            // again.
            if (installButton.getTag() != null && installButton.getTag().equals("download_complete")) {
                installApk(apkPath);
                FunnelReporter.reportFunnel(80020, "click");
            } else {
                startDownload();
            }
        }
    }

    private void startDownload() {
        // INVISIBLE keeps the button's space in the layout while the progress layout shows.
        installButton.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        DownloadMgr.getInstance().onDownload(context, downloadUrl, new ApkDownloadListener(this));
    }

    /**
     * Restores the button, tags it complete and hides the progress before DeviceUtil installs the
     * file at path.
     */
    void installApk(String path) {
        installButton.setVisibility(View.VISIBLE);
        installButton.setTag("download_complete");
        progressLayout.setVisibility(View.INVISIBLE);
        DeviceUtil.installApk(getContext(), path);
    }
}
