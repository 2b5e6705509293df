/*
 * Connection-status listener. On connect it only prints a message to standard output; on
 * disconnect it hands the event to a TimeOutDialogTask.
 */
package com.ld.sdk;

import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.event.OnlineEventListener;

class OnlineStatusListener implements OnlineEventListener {
    final SdkApiImpl impl;

    OnlineStatusListener(SdkApiImpl sdkApiImpl) {
        impl = sdkApiImpl;
    }

    @Override
    public void onlineEvent(OnlineEvent onlinevent) {
        System.out.print("连接成功");
    }

    @Override
    public void outlineEvent(OnlineEvent onlinevent) {
        // Handler.post queues the task on the handler's looper instead of running it inside this
        // network callback.
        UserAccountMgr.getInstance().getHandler().post(new TimeOutDialogTask(this, onlinevent));
    }
}
