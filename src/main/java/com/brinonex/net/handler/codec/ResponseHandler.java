/*
 * Second decoding step. It reads the messageId, looks up its class in GameMessageService and
 * creates an instance through the no-argument constructor. When bytes remain, it parses them as
 * UTF-8 JSON into the runtime class of that instance's default body.
 */
package com.brinonex.net.handler.codec;

import android.util.Log;

import com.brinonex.net.message.GameMessage;
import com.brinonex.net.service.GameMessageService;
import com.google.gson.Gson;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * messageId + 明文消息体 -> 消息对象
 */
public class ResponseHandler extends MessageToMessageDecoder<ByteBuf> {
    private final Gson gson = new Gson();
    private final GameMessageService messageService;

    public ResponseHandler(GameMessageService messageService) {
        this.messageService = messageService;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        int messageId = in.readInt();
        Class<? extends GameMessage> messageClass = messageService.getMessageClass(messageId);
        // Unknown ids are logged and dropped; nothing is added to out, so later handlers never see
        // the frame.
        if (messageClass == null) {
            Log.d("channel", "未知消息 " + messageId);
            return;
        }
        GameMessage message = messageClass.newInstance();
        // A message whose constructor leaves the body null, such as HeartbeatMessage, stays
        // bodiless even if the gateway sent content.
        if (in.isReadable() && message.getBodyObj() != null) {
            message.setBodyObj(gson.fromJson(in.toString(StandardCharsets.UTF_8), message.getBodyObj().getClass()));
        }
        out.add(message);
    }
}
