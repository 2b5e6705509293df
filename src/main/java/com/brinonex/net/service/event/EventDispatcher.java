/*
 * Forwards events to whatever ConnectionListener the client holds at the moment of the call. Each
 * dispatch looks the listener up again, so one set later still gets later events, and the event is
 * silently dropped when none is set.
 */
package com.brinonex.net.service.event;

import com.brinonex.net.ConnectionListener;
import com.brinonex.net.GameNetClient;

/**
 * 把处理器产生的事件交给客户端的连接监听（TcpManager）
 */
public class EventDispatcher {
    private final GameNetClient client;

    public EventDispatcher(GameNetClient client) {
        this.client = client;
    }

    public void dispatch(OnlineEvent onlineEvent) {
        ConnectionListener listener = client.getConnectionListener();
        if (listener != null) {
            listener.onOnlineChanged(onlineEvent);
        }
    }

    public void dispatch(PushMsgEvent pushMsgEvent) {
        ConnectionListener listener = client.getConnectionListener();
        if (listener != null) {
            listener.onPushMsg(pushMsgEvent);
        }
    }
}
