/*
 * Receives pushed messages and queues a PushMsgTask on the account manager's handler.
 */
package com.ld.sdk;

import com.brinonex.net.service.event.PushMsgEvent;
import com.brinonex.net.service.event.PushMsgEventListener;

class PushMsgListener implements PushMsgEventListener {
    final SdkApiImpl impl;

    PushMsgListener(SdkApiImpl sdkApiImpl) {
        impl = sdkApiImpl;
    }

    @Override
    public void pushmsgEvent(PushMsgEvent pushEvent) {
        // Nothing is posted if the event is null, its body is null, or the SDK reports no usable
        // activity.
        if (pushEvent != null && impl.isActivityAvailable() && pushEvent.getMsgbody() != null) {
            if (impl.isActivityAvailable()) {
                UserAccountMgr.getInstance().getHandler().post(new PushMsgTask(this, pushEvent));
            }
        }
    }
}
