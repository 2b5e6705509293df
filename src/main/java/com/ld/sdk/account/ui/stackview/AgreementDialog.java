/*
 * Shows a modal dialog with a page chosen by a numeric tag. It inflates an agreement layout, loads
 * the page into its WebView, and closes from a back row wired to DialogDismissListener. The
 * constructor applies a shadow dialog style looked up by name. Each showAgreement call builds and
 * shows the content itself, inflating a fresh layout every time.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.common.util.ResourceUtil;

public class AgreementDialog extends Dialog {
    public AgreementDialog(Activity activity) {
        // The style is resolved by name at runtime, so it must exist in the host app's resources.
        super(activity, ResourceUtil.getResourceId(activity, "style", "package_code_dialog_shadow"));
    }

    public void showAgreement(int tag, String url) {
        View contentView = ResourceUtil.inflateLayout(getContext(), "ld_account_agreement");
        TextView titleTv = (TextView) ResourceUtil.findView(getContext(), "title_tv", contentView);
        LinearLayout relativeLayout = contentView.findViewById(ResourceUtil.getResourceId(getContext(), "id", "account_back"));
        // A click on the back row dismisses this dialog.
        relativeLayout.setOnClickListener(new DialogDismissListener(this));
        WebView webView = (WebView) ResourceUtil.findView(getContext(), "account_content_agreement", contentView);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new AgreementWebViewClient(this));
        // Only tags 33, 35 and 36 set a title and load a page, and url is read only for 36. Any
        // other tag still shows the dialog, with an empty WebView.
        if (tag == 33) {
            titleTv.setText("星河用户服务协议");
            webView.loadUrl("https://res.vendor.example/html/agreement.html");
        } else if (tag == 35) {
            titleTv.setText("星河用户隐私政策");
            webView.loadUrl("https://www.vendor.example/html/privacy.html");
        }else if (tag == 36) {
            titleTv.setText("第三方信息共享清单");
            webView.loadUrl(url);
        }
        setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Touches outside do not close the dialog, so the back row or the back key is the way out.
        setCanceledOnTouchOutside(false);
        show();
    }
}
