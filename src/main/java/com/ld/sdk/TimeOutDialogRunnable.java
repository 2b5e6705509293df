/*
 * Runnable that shows the timeout dialog with false and an empty message.
 */
package com.ld.sdk;

class TimeOutDialogRunnable implements Runnable {
    final SdkApiImpl apiImpl;

    TimeOutDialogRunnable(SdkApiImpl apiImpl) {
        this.apiImpl = apiImpl;
    }

    @Override
    public void run() {
        apiImpl.showTimeOutDialog(false, "");
    }
}
