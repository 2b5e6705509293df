/*
 * What the encoder needs from a message: its code and its body bean.
 */
package com.brinonex.net.message;

/**
 * 网关消息：消息头只带消息号，消息体是一个 bean（线上为 JSON）
 */
public interface IGameMessage {
    GatewayMessageCode getHeader();

    Object getBodyObj();
}
