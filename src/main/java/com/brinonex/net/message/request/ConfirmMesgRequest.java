/*
 * Confirm request whose body carries only the token; Gson serialises the private field directly,
 * so the field name token becomes the JSON key.
 */
package com.brinonex.net.message.request;

import com.brinonex.net.message.GameMessage;
import com.brinonex.net.message.GatewayMessageCode;

/**
 * 连上后发出的确认请求（明文）
 */
public class ConfirmMesgRequest extends GameMessage<ConfirmMesgRequest.Body> {
    public ConfirmMesgRequest() {
        super(GatewayMessageCode.Confirm, new Body());
    }

    public static class Body {
        private String token;

        public void setToken(String token) {
            this.token = token;
        }
    }
}
