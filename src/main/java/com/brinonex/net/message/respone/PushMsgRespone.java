/*
 * Push notification whose Body mirrors the JSON keys title, content, imgurl, linkurl and type.
 * Gson sets the private fields by name, so renaming a field stops that key from being parsed. A
 * missing type stays 0, and missing strings stay null.
 */
package com.brinonex.net.message.respone;

import com.brinonex.net.message.GameMessage;
import com.brinonex.net.message.GatewayMessageCode;

/**
 * 推送消息
 */
public class PushMsgRespone extends GameMessage<PushMsgRespone.Body> {
    public PushMsgRespone() {
        super(GatewayMessageCode.PushMsg, new Body());
    }

    public static class Body {
        private String title;
        private String content;
        private String imgurl;
        private String linkurl;
        private int type;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public int getType() {
            return type;
        }
    }
}
