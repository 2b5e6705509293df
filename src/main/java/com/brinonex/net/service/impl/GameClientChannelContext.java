/*
 * Wraps one Netty channel with the message being handled and the client config, so processors can
 * reply on that channel and read the request. Replies go out only while the channel is both active
 * and open; otherwise a debug log line is written and the reply is dropped.
 */
package com.brinonex.net.service.impl;

import android.util.Log;

import com.brinonex.config.ClientConfig;
import com.brinonex.net.message.IGameMessage;
import com.brinonex.net.service.IGameChannelContext;

import io.netty.channel.Channel;

import java.net.InetSocketAddress;

public class GameClientChannelContext implements IGameChannelContext {
   
    private Channel channel;
    private IGameMessage request;
	private ClientConfig gameClientConfig;
    
    public GameClientChannelContext(Channel channel,IGameMessage request,ClientConfig gameClientConfig) {
    	this.channel=channel;
    	this.request=request;
		this.gameClientConfig=gameClientConfig;
	}
    
	@Override
	public void sendMessage(IGameMessage respone) {
		 if(channel.isActive()&&channel.isOpen()){
			 channel.writeAndFlush(respone);
		 }else
			 Log.d("channel", "channel 已失效，发消息失败");
	}
	
	@Override
	public String getRemoteHost() {
		// Assumes the channel's remote address is an InetSocketAddress, or the cast throws.
		return ((InetSocketAddress) channel.remoteAddress()).getAddress().getHostAddress();
	}
	
	@Override
	public String getPlayerId() {
		// Always the fixed id "0"; no player identity is held here.
		return "0";
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <T> T getRequest() {
		// Unchecked cast: the caller's chosen type must match the stored request, or a
		// ClassCastException surfaces where the result is used.
		return (T) request;
	}

	public Channel getChannel() {
		return channel;
	}

	public ClientConfig getGameClientConfig() {
		return gameClientConfig;
	}

}
