/*
 * Forced-offline notice; Gson fills offlineDesc from the body JSON, and the default Body leaves it
 * null when the frame has no body.
 */
package com.brinonex.net.message.respone;

import com.brinonex.net.message.GameMessage;
import com.brinonex.net.message.GatewayMessageCode;

/**
 * 强制下线
 */
public class OutOnlineMsgRespone extends GameMessage<OutOnlineMsgRespone.Body> {
    public OutOnlineMsgRespone() {
        super(GatewayMessageCode.OutOnline, new Body());
    }

    public static class Body {
        private String offlineDesc;

        public String getOfflineDesc() {
            return offlineDesc;
        }
    }
}
