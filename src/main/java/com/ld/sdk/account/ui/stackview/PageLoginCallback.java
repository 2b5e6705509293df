/*
 * Forwards a request's result code and message unchanged to the scan code login page's result
 * handler.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.account.listener.RequestListener;

class PageLoginCallback implements RequestListener {
    final ScanCodeLoginView page;
    PageLoginCallback(ScanCodeLoginView page) {
        this.page = page;
    }

    @Override
    public void callback(int resultCode, String message) {
        this.page.onRequestResult(resultCode, message);
    }
}
