/*
 * Turns a whole frame into a buffer holding messageId followed by the plain body, for
 * ResponseHandler to read. It skips the 4-byte length, reads the id, and decrypts the body only
 * once a session key has been set.
 */
package com.brinonex.net.handler.codec;

import com.brinonex.crypto.AesEncryptor;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

/**
 * 整帧 -> messageId + 明文消息体（帧格式见 EncodeHandler）
 */
public class DecodeHandler extends MessageToMessageDecoder<ByteBuf> {
    private volatile String aesScreteKey;

    public void setAesScreteKey(String aesScreteKey) {
        this.aesScreteKey = aesScreteKey;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf frame, List<Object> out) throws Exception {
        frame.skipBytes(4);
        int messageId = frame.readInt();
        byte[] body = new byte[frame.readableBytes()];
        frame.readBytes(body);
        // A zero-length body is never decrypted, which matches the encoder's rule of leaving empty
        // bodies unencrypted.
        if (aesScreteKey != null && body.length > 0) {
            body = AesEncryptor.decrypt(aesScreteKey, body);
            if (body == null) {
                throw new CorruptedFrameException("消息体解密失败 " + messageId);
            }
        }
        out.add(ctx.alloc().buffer(4 + body.length).writeInt(messageId).writeBytes(body));
    }
}
