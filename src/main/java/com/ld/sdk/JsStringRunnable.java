/*
 * Runnable that opens a page through the UserAccountMgr singleton, passing on the message string
 * given at construction.
 */
package com.ld.sdk;

class JsStringRunnable implements Runnable {
    final NewMsgJs jsBridge;
    final String message;

    JsStringRunnable(NewMsgJs js, String msg) {
        jsBridge = js;
        message = msg;
    }

    @Override
    public void run() {
        UserAccountMgr.getInstance().openPage(message);
    }
}
