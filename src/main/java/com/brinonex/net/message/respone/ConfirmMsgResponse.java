/*
 * Confirm reply parsed by ResponseHandler; Gson fills the private secretKey field from the JSON,
 * so the class needs only a getter.
 */
package com.brinonex.net.message.respone;

import com.brinonex.net.message.GameMessage;
import com.brinonex.net.message.GatewayMessageCode;

/**
 * 确认应答（明文），带加密后的会话密钥
 */
public class ConfirmMsgResponse extends GameMessage<ConfirmMsgResponse.Body> {
    public ConfirmMsgResponse() {
        super(GatewayMessageCode.Confirm, new Body());
    }

    public static class Body {
        private String secretKey;

        public String getSecretKey() {
            return secretKey;
        }
    }
}
