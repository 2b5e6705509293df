/*
 * Keeps the gateway connection alive. When added to a pipeline it schedules a repeating task on
 * the channel's event loop that writes a HeartbeatMessage every 20 seconds, but only while sending
 * is enabled and the channel is active. Removing the handler cancels the task without interrupting
 * a run in progress.
 */
package com.brinonex.net.handler;

import com.brinonex.net.message.HeartbeatMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.concurrent.ScheduledFuture;

import java.util.concurrent.TimeUnit;

/**
 * 心跳：加入管道后每 20 秒发一次（启用时）
 */
public class HeartbeatHandler extends ChannelInboundHandlerAdapter {
    private static final int HEARTBEAT_SECONDS = 20;
    /**
     * Volatile so that a setEnabled call from any thread is seen by the scheduled task running on
     * the event loop.
     */
    private volatile boolean enabled;
    private ScheduledFuture<?> heartbeatTask;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void handlerAdded(final ChannelHandlerContext ctx) throws Exception {
        heartbeatTask = ctx.executor().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (enabled && ctx.channel().isActive()) {
                    ctx.writeAndFlush(new HeartbeatMessage());
                }
            }
        }, HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS);
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        if (heartbeatTask != null) {
            heartbeatTask.cancel(false);
        }
    }
}
