/*
 * Shows the scan code login page when the attached view is clicked.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

class ShowPageClickListener implements View.OnClickListener {
    final ScanCodeLoginView page;
    ShowPageClickListener(ScanCodeLoginView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        this.page.showPage();
    }
}
