package com.ld.sdk;

class TimeOutDialogRunnable implements Runnable {
    final SdkApiImpl apiImpl;

    TimeOutDialogRunnable(SdkApiImpl a) {
        apiImpl = a;
    }

    @Override
    public void run() {
        apiImpl.showTimeOutDialog(false, "");
    }
}
