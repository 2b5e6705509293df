/*
 * Routes decoded messages to processor methods, keyed by the message's runtime class. The
 * singleton's constructor registers three processor objects. register skips any class without
 * @GameMessageHandler; for each public method carrying @GameMessageMapping, it records the object
 * and the Method under the mapped class. callMethod then invokes that method reflectively with the
 * message, channel context and config.
 */
package com.brinonex.net.service;

import android.util.Log;

import com.brinonex.config.ClientConfig;
import com.brinonex.net.message.IGameMessage;
import com.brinonex.net.service.processer.ConfirmProcesser;
import com.brinonex.net.service.processer.OutOnlineProcesser;
import com.brinonex.net.service.processer.PushMsgProcesser;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 按消息类调用 @GameMessageMapping 方法。Android 上不能扫描类路径，处理器在这里登记。
 */
public class DispatchGameMessageService {
    private static DispatchGameMessageService instance;
    private final Map<Class<?>, Object> handlers = new HashMap<>();
    private final Map<Class<?>, Method> methods = new HashMap<>();

    public static synchronized DispatchGameMessageService getInstance() {
        if (instance == null) {
            instance = new DispatchGameMessageService();
        }
        return instance;
    }

    private DispatchGameMessageService() {
        register(new ConfirmProcesser());
        register(new OutOnlineProcesser());
        register(new PushMsgProcesser());
    }

    private void register(Object processer) {
        if (!processer.getClass().isAnnotationPresent(GameMessageHandler.class)) {
            return;
        }
        // getMethods lists only public methods, inherited ones included, so a mapping on a
        // non-public method is never registered; a second mapping for the same message class
        // replaces the first.
        for (Method method : processer.getClass().getMethods()) {
            GameMessageMapping mapping = method.getAnnotation(GameMessageMapping.class);
            if (mapping != null) {
                handlers.put(mapping.value(), processer);
                methods.put(mapping.value(), method);
            }
        }
    }

    public void callMethod(IGameMessage message, IGameChannelContext channelContext, ClientConfig config) {
        Method method = methods.get(message.getClass());
        if (method == null) {
            Log.d("channel", "没有处理器: " + message.getClass().getSimpleName());
            return;
        }
        // Failures, including handler exceptions wrapped in InvocationTargetException, are printed
        // and not rethrown, so the caller never sees them.
        try {
            method.invoke(handlers.get(message.getClass()), message, channelContext, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
