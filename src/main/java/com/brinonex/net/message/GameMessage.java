/*
 * Base for every gateway message. The header is fixed at construction, while the body can be
 * replaced; ResponseHandler uses this to swap in the body parsed from JSON.
 */
package com.brinonex.net.message;

/**
 * 消息基类：消息号 + 消息体
 */
public abstract class GameMessage<T> implements IGameMessage {
    private final GatewayMessageCode header;
    private T bodyObj;

    protected GameMessage(GatewayMessageCode header, T bodyObj) {
        this.header = header;
        this.bodyObj = bodyObj;
    }

    @Override
    public GatewayMessageCode getHeader() {
        return header;
    }

    @Override
    public T getBodyObj() {
        return bodyObj;
    }

    public void setBodyObj(T bodyObj) {
        this.bodyObj = bodyObj;
    }
}
