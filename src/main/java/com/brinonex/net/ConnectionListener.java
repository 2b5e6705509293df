/*
 * Callback contract for the connection owner: push messages and online-state changes arrive as
 * event objects, while closing and errors get separate notices.
 */
package com.brinonex.net;

import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.event.PushMsgEvent;

/**
 * 连接监听：GameNetClient 的事件分发与连接关闭/异常回调
 */
public interface ConnectionListener {
    void onPushMsg(PushMsgEvent pushMsgEvent);

    void onOnlineChanged(OnlineEvent onlineEvent);

    /** 连接断开 */
    void onClosed();

    /** 连接异常后已断开 */
    void onError();
}
