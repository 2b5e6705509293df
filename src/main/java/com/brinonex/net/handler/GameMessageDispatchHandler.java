/*
 * Acts as the last inbound handler in the client pipeline. It turns each decoded IGameMessage into
 * a dispatch call with its own GameClientChannelContext, but passes heartbeats on without
 * dispatching them. It reports a closed connection, and errors that leave the channel inactive, to
 * the client's ConnectionListener, which it reaches through config.getClient().
 */
package com.brinonex.net.handler;

import com.brinonex.config.ClientConfig;
import com.brinonex.net.GameNetClient;
import com.brinonex.net.message.GatewayMessageCode;
import com.brinonex.net.message.IGameMessage;
import com.brinonex.net.service.DispatchGameMessageService;
import com.brinonex.net.service.impl.GameClientChannelContext;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.concurrent.TimeUnit;

public class GameMessageDispatchHandler extends ChannelInboundHandlerAdapter {

    private DispatchGameMessageService dispatchService;
    private ClientConfig config;

    public GameMessageDispatchHandler(DispatchGameMessageService dispatchService, ClientConfig config) {
        this.dispatchService = dispatchService;
        this.config = config;
    }


    @Override
    public void channelInactive(final ChannelHandlerContext ctx) throws Exception {

        System.out.println("连接断开 " + ctx.channel().isActive());
        // The channel is already inactive here, and the close happens before the listener's
        // onClosed is called.
        ctx.channel().close();

        if (config != null) {

            GameNetClient client = config.getClient();
            if (client != null) {
                if (client.getConnectionListener() != null) {
                    client.getConnectionListener().onClosed();
                }
            }
        }

        System.out.println("连接断开 " + ctx.executor().toString());
    }


    @Override
    public void channelRead(final ChannelHandlerContext ctx, final Object msg) throws Exception {
        // Messages are expected to be IGameMessage after decoding. Any other type throws
        // ClassCastException, which goes to exceptionCaught.
        IGameMessage iGameMessage = (IGameMessage) msg;

        // 对心跳包不应该分发处理，应该直接返回
        if (iGameMessage.getHeader().getMessageId() == GatewayMessageCode.Heartbeat.getMessageId()) {
            // Heartbeats are forwarded further down the pipeline and never reach the dispatch
            // service.
            ctx.fireChannelRead(msg);
            return;
        }

        // A new context is made for each message, binding the channel, the message and the config.
        GameClientChannelContext gameChannelContext = new GameClientChannelContext(ctx.channel(), iGameMessage, config);

        dispatchService.callMethod(iGameMessage, gameChannelContext, config);

    }

    @Override
    public void exceptionCaught(final ChannelHandlerContext ctx, Throwable cause) throws Exception {
        System.out.println("服务异常: " + cause + "  ctx " + ctx.handler().toString());

        // The state is checked after a 3-second delay, and onError fires only if the channel is
        // inactive by then. An exception on a channel that stays active is logged and nothing
        // more.
        ctx.executor().schedule(new Runnable() {
            @Override
            public void run() {
                if (!ctx.channel().isActive()) {
                    // 出现断开

                    if (config != null) {
                        GameNetClient client = config.getClient();
                        if (client != null) {
                            if (client.getConnectionListener() != null) {
                                client.getConnectionListener().onError();
                            }
                        }
                    }
                }
            }
        }, 3, TimeUnit.SECONDS);


    }
}
