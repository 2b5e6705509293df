/*
 * Each constant carries the integer id written into and read from a frame's second int, so
 * changing a number changes the wire format.
 */
package com.brinonex.net.message;

/**
 * 网关消息号，即消息头
 */
public enum GatewayMessageCode {
    /** 客户端确认连接 / 服务器下发会话密钥 */
    Confirm(1),
    /** 心跳，双向 */
    Heartbeat(2),
    /** 推送消息 */
    PushMsg(3),
    /** 强制下线 */
    OutOnline(4);

    private final int messageId;

    GatewayMessageCode(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }
}
