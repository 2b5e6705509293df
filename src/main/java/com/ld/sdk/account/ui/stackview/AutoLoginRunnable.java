/*
 * When run, requests a QR code login with the scan page's login info, routing the result back to
 * that page.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.AccountApiImpl;

class AutoLoginRunnable implements Runnable {
    final ScanCodeLoginView page;
    AutoLoginRunnable(ScanCodeLoginView page) {
        this.page = page;
    }

    @Override
    public void run() {
        AccountApiImpl.getInstance().qrCodeLoginQRCode(this.page.qrLoginInfo(), new PageLoginListener(this.page));
    }
}
