/*
 * Marks a processor method with the message class it handles; RUNTIME retention is needed because
 * DispatchGameMessageService reads it by reflection.
 */
package com.brinonex.net.service;

import com.brinonex.net.message.IGameMessage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 处理器方法所处理的消息类，方法签名为 (消息, IGameChannelContext, ClientConfig)
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GameMessageMapping {
    Class<? extends IGameMessage> value();
}
