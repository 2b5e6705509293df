package com.brinonex.net.handler.codec;

import com.brinonex.config.ClientConfig;
import com.brinonex.crypto.AesEncryptor;
import com.brinonex.net.message.IGameMessage;
import com.google.gson.Gson;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.nio.charset.StandardCharsets;

/*
 * 网关协议（客户端 GameNetClient 与网关两端相同）
 *
 * TCP 明文连接，客户端先发。每一帧，两个方向相同，整数均为大端：
 *   int32 length     整帧长度，含这 4 个字节（收方用 LengthFieldBasedFrameDecoder(4194304, 0, 4, -4, 0) 切帧）
 *   int32 messageId  GatewayMessageCode：1 Confirm，2 Heartbeat，3 PushMsg，4 OutOnline
 *   byte[] body      消息体 bean 的 UTF-8 JSON；没有消息体时长度为 0。
 *                    会话密钥确定后，非空消息体用 AES/ECB/PKCS5Padding 加密，密钥为 16 字符会话密钥的 UTF-8 字节。
 *
 * 流程：
 *   C->S 1 Confirm   {"token": NetGatewayInfo.token}                       连上即发，明文
 *   S->C 1 Confirm   {"secretKey": hex(AES/ECB/PKCS5Padding(会话密钥, hexDecode(rsaPrivateKey)))}   明文
 *                    rsaPrivateKey 是 HTTP selectGameNetGateway 为该 token 下发的 hex 密钥（16/24/32 字节），
 *                    解密结果的末 16 个字符即会话密钥。此帧之后两个方向的消息体都加密。
 *   C->S 2 Heartbeat 无消息体，确认后每 20 秒一次；网关回 2 Heartbeat（内容忽略）
 *   S->C 3 PushMsg   {"title","content","imgurl","linkurl": String, "type": int}
 *   S->C 4 OutOnline {"offlineDesc": String}                               客户端登出并提示，网关随后可断开
 */
public class EncodeHandler extends MessageToByteEncoder<IGameMessage> {
    private final Gson gson = new Gson();
    private final ClientConfig config;
    private volatile String aesScreteKey;

    public EncodeHandler(ClientConfig config) {
        this.config = config;
    }

    public void setAesScreteKey(String aesScreteKey) {
        this.aesScreteKey = aesScreteKey;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, IGameMessage msg, ByteBuf out) throws Exception {
        byte[] body = msg.getBodyObj() == null ? new byte[0] : gson.toJson(msg.getBodyObj()).getBytes(StandardCharsets.UTF_8);
        if (aesScreteKey != null && body.length > 0) {
            body = AesEncryptor.encrypt(aesScreteKey, body);
        }
        out.writeInt(8 + body.length);
        out.writeInt(msg.getHeader().getMessageId());
        out.writeBytes(body);
    }
}
