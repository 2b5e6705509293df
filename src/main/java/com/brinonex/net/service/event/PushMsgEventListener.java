package com.brinonex.net.service.event;

import java.util.EventListener;

/**
 * Listener that receives each push message as a PushMsgEvent.
 */
public interface PushMsgEventListener extends EventListener {
    void pushmsgEvent(PushMsgEvent pushMsgEvent);
}
