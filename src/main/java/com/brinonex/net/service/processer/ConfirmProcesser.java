/*
 * Handles the server's confirm response by recovering the session key and moving the connection
 * into its keyed, heartbeat-enabled state. The key in the response body is decrypted with the
 * configured private key. The last 16 characters of its UTF-8 text go into both the pipeline's
 * decoder and encoder. A heartbeat handler is then inserted and enabled, and an online event with
 * status 1 is dispatched to the client's listeners.
 */
package com.brinonex.net.service.processer;

import com.brinonex.TcpManager;
import com.brinonex.config.ClientConfig;
import com.brinonex.crypto.AesCipher;
import com.brinonex.crypto.ByteConverter;
import com.brinonex.net.handler.HeartbeatHandler;
import com.brinonex.net.handler.codec.DecodeHandler;
import com.brinonex.net.handler.codec.EncodeHandler;
import com.brinonex.net.message.respone.ConfirmMsgResponse;
import com.brinonex.net.service.GameMessageHandler;
import com.brinonex.net.service.GameMessageMapping;
import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.impl.GameClientChannelContext;

@GameMessageHandler
public class ConfirmProcesser {

	@GameMessageMapping(ConfirmMsgResponse.class)
	public void process(ConfirmMsgResponse respone, GameClientChannelContext channelContext,ClientConfig gameClientConfig) {
		try {
			
			byte[] secretKeyByte256 = AesCipher.decrypt(ByteConverter.toBytes(respone.getBodyObj().getSecretKey()), ByteConverter.toBytes(gameClientConfig.getRsaPrivateKey()));
			String secretKey= new String(secretKeyByte256,"utf-8");
			// If the decoded text is shorter than 16 characters this throws, so no key, heartbeat
			// or online event is set.
			secretKey=secretKey.substring(secretKey.length()-16);
			//解密器
			channelContext.getChannel().pipeline().get(DecodeHandler.class).setAesScreteKey(secretKey);
			//编码器
			channelContext.getChannel().pipeline().get(EncodeHandler.class).setAesScreteKey(secretKey);
			//开启心跳
			channelContext.getChannel().pipeline().addAfter("responseHandler", "HeartbeatHandler", new HeartbeatHandler());
			// addAfter throws if the pipeline has no handler named "responseHandler", and the
			// online event is then never sent.
			channelContext.getChannel().pipeline().get(HeartbeatHandler.class).setEnabled(true);
			//开启上报
			OnlineEvent onlineEvent = new OnlineEvent(TcpManager.getInstance());
			onlineEvent.setOnlineStatus(1);
			gameClientConfig.getClient().getEventDispatcher().dispatch(onlineEvent);
			
		}catch (Exception e) {
			// Failures are only printed; the connection is left without whichever later steps did
			// not run.
			e.printStackTrace();
		}
	}
}
