/*
 * Builds a CommonDialog that shows the given text as its centered description and hands the same
 * text to the confirm-button listener.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.Context;

public class ContentDialog extends CommonDialog {

    public ContentDialog(Context context, String content) {
        super(context);
        setupContent(content);
    }

    private void setupContent(String content) {
        descText.setText(content);
        setContent("提示", "确定", "");
        centerDescription();
        setConfirmListener(new OpenAppClickListener(this, content));
    }
}
