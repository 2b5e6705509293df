/*
 * Lazily created singleton that maps incoming message ids to the classes ResponseHandler
 * instantiates. The table is filled once, in the private constructor, from the four
 * GatewayMessageCode values. getMessageClass returns null for any other id, and ResponseHandler
 * treats that as an unknown message.
 */
package com.brinonex.net.service;

import com.brinonex.net.message.GameMessage;
import com.brinonex.net.message.GatewayMessageCode;
import com.brinonex.net.message.HeartbeatMessage;
import com.brinonex.net.message.respone.ConfirmMsgResponse;
import com.brinonex.net.message.respone.OutOnlineMsgRespone;
import com.brinonex.net.message.respone.PushMsgRespone;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器下发的消息号 -> 消息类
 */
public class GameMessageService {
    private static GameMessageService instance;
    private final Map<Integer, Class<? extends GameMessage>> messageClasses = new HashMap<>();

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized GameMessageService getInstance() {
        if (instance == null) {
            instance = new GameMessageService();
        }
        return instance;
    }

    private GameMessageService() {
        register(GatewayMessageCode.Confirm, ConfirmMsgResponse.class);
        // Id 2 maps to the same HeartbeatMessage class the client sends, so a heartbeat from the
        // gateway decodes with a null body.
        register(GatewayMessageCode.Heartbeat, HeartbeatMessage.class);
        register(GatewayMessageCode.PushMsg, PushMsgRespone.class);
        register(GatewayMessageCode.OutOnline, OutOnlineMsgRespone.class);
    }

    private void register(GatewayMessageCode code, Class<? extends GameMessage> messageClass) {
        messageClasses.put(code.getMessageId(), messageClass);
    }

    public Class<? extends GameMessage> getMessageClass(int messageId) {
        return messageClasses.get(messageId);
    }
}
