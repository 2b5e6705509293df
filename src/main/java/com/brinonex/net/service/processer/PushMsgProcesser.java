/*
 * Forwards the body of a pushed server message to the client's listeners by wrapping it in a push
 * event and dispatching it through the client's event dispatcher.
 */
package com.brinonex.net.service.processer;

import com.brinonex.TcpManager;
import com.brinonex.config.ClientConfig;
import com.brinonex.net.message.respone.PushMsgRespone;
import com.brinonex.net.service.GameMessageHandler;
import com.brinonex.net.service.GameMessageMapping;
import com.brinonex.net.service.event.PushMsgEvent;
import com.brinonex.net.service.impl.GameClientChannelContext;

@GameMessageHandler
public class PushMsgProcesser {

	@GameMessageMapping(PushMsgRespone.class)
	public void process(PushMsgRespone msg, GameClientChannelContext channelContext,ClientConfig gameClientConfig) {
		try {
			// Messages without a body are dropped with no event.
			if(null!=msg.getBodyObj()) {
				PushMsgEvent pushMsgEvent=new PushMsgEvent(TcpManager.getInstance(),msg.getBodyObj());
				pushMsgEvent.setMsgbody(pushMsgEvent.getMsgbody());
				gameClientConfig.getClient().getEventDispatcher().dispatch(pushMsgEvent);
			}
		} catch (Exception e) {
			// Any dispatch failure is only printed and not passed on.
			e.printStackTrace();
		}
	}
}
