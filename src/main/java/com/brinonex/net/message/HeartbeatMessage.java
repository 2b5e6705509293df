/*
 * Bodiless heartbeat, so it encodes as an 8-byte frame.
 */
package com.brinonex.net.message;

/**
 * 心跳，没有消息体
 */
public class HeartbeatMessage extends GameMessage<Object> {
    public HeartbeatMessage() {
        super(GatewayMessageCode.Heartbeat, null);
    }
}
