package com.brinonex.net.service.event;

import java.util.EventListener;

/**
 * Listener for online and offline changes, each given the same OnlineEvent type.
 */
public interface OnlineEventListener extends EventListener {
    void onlineEvent(OnlineEvent onlineEvent);

    void outlineEvent(OnlineEvent onlineEvent);
}
