/*
 * Event wrapping the parsed push body from PushMsgRespone; the body can be replaced later through
 * the setter, and a null source is rejected by EventObject.
 */
package com.brinonex.net.service.event;

import com.brinonex.net.message.respone.PushMsgRespone;

import java.util.EventObject;

/**
 * 服务器推送消息事件
 */
public class PushMsgEvent extends EventObject {
    private PushMsgRespone.Body msgbody;

    public PushMsgEvent(Object source, PushMsgRespone.Body msgbody) {
        super(source);
        this.msgbody = msgbody;
    }

    public PushMsgRespone.Body getMsgbody() {
        return msgbody;
    }

    public void setMsgbody(PushMsgRespone.Body msgbody) {
        this.msgbody = msgbody;
    }
}
