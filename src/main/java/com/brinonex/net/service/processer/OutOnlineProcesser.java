/*
 * Turns the server's offline notice into an online event with status 0 that carries the server's
 * offline description. The event is dispatched through the client's event dispatcher, so listeners
 * learn the connection is no longer online.
 */
package com.brinonex.net.service.processer;

import com.brinonex.TcpManager;
import com.brinonex.config.ClientConfig;
import com.brinonex.net.message.respone.OutOnlineMsgRespone;
import com.brinonex.net.service.GameMessageHandler;
import com.brinonex.net.service.GameMessageMapping;
import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.impl.GameClientChannelContext;

@GameMessageHandler
public class OutOnlineProcesser {

	@GameMessageMapping(OutOnlineMsgRespone.class)
	public void process(OutOnlineMsgRespone respone, GameClientChannelContext channelContext,ClientConfig gameClientConfig) {
		try {
			OnlineEvent onlineEvent = new OnlineEvent(TcpManager.getInstance());
			onlineEvent.setOnlineStatus(0);
			onlineEvent.setOfflineDesc(respone.getBodyObj().getOfflineDesc());
			gameClientConfig.getClient().getEventDispatcher().dispatch(onlineEvent);
		} catch (Exception e) {
			// A null body or dispatch failure is only printed, and no event reaches listeners.
			e.printStackTrace();
		}
	}
}
