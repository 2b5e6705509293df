/*
 * Lets a handler reply on its channel and read peer, player and request.
 */
package com.brinonex.net.service;

import com.brinonex.net.message.IGameMessage;

public interface IGameChannelContext {
    void sendMessage(IGameMessage respone);

    String getRemoteHost();

    String getPlayerId();

    <T> T getRequest();
}
