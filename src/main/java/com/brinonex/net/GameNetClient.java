/*
 * Runs a Netty TCP client that connects to a game gateway and hands it a pipeline for encoding,
 * framing, decoding and dispatching messages. start() resets any earlier connection, builds a
 * fresh ClientConfig from the gateway info, looks up the message service singletons and stores
 * this client in the config. It then calls initBootstrap, which creates the event loop and
 * pipeline and connects at once. When the connect succeeds, the listener sends a
 * ConfirmMesgRequest carrying the token. disconnect closes the channel and shuts down the loop
 * group. connect needs a bootstrap, so it must only run after start has built one.
 */
package com.brinonex.net;

import com.brinonex.config.ClientConfig;
import com.brinonex.net.handler.GameMessageDispatchHandler;
import com.brinonex.net.handler.codec.DecodeHandler;
import com.brinonex.net.handler.codec.EncodeHandler;
import com.brinonex.net.handler.codec.ResponseHandler;
import com.brinonex.net.message.request.ConfirmMesgRequest;
import com.brinonex.net.service.DispatchGameMessageService;
import com.brinonex.net.service.GameMessageService;
import com.brinonex.net.service.event.EventDispatcher;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.util.concurrent.Future;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

public class GameNetClient {
    private ClientConfig config;
    private GameMessageService messageService;
    private DispatchGameMessageService dispatchService;

    private EventLoopGroup eventLoopGroup;
    private Channel channel;
    private Bootstrap bootstrap;
    /**
     * 连接监听
     */
    private ConnectionListener connectionListener;

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    /**
     * Created once per client and given a back-reference to it, so the same dispatcher is kept
     * across repeated start calls.
     */
    private final EventDispatcher eventDispatcher = new EventDispatcher(this);

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    /**
     * 启动客户端
     */
    public void start(NetGatewayInfo netGatewayInfo) {
        // A live group means an earlier start ran, so its channel and loop threads are shut down
        // before new ones replace them.
        if (eventLoopGroup != null) {
            disconnect();
        }

        // A new config is built on every start, so settings from an earlier gateway are not
        // carried over. With null info the method returns after the reset and no new connection is
        // made.
        this.config = new ClientConfig();

        // 服务器参数
        if (netGatewayInfo == null) {
            return;
        }

        config.setHost(netGatewayInfo.ip).setPort(netGatewayInfo.port);

        config.setToken(netGatewayInfo.token);
        config.setRsaPrivateKey(netGatewayInfo.rsaPrivateKey);

        messageService = GameMessageService.getInstance();
        dispatchService = DispatchGameMessageService.getInstance();
        // Pipeline handlers get this client back through the config, for example to reach its
        // ConnectionListener.
        config.setClient(this);
        initBootstrap();
    }

    private void initBootstrap() {
        eventLoopGroup = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.channel(NioSocketChannel.class).group(eventLoopGroup);

        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.option(ChannelOption.SO_TIMEOUT, 20);

        bootstrap.handler(new ChannelInitializer() {
            @Override
            protected void initChannel(Channel channel) throws Exception {
                initPipeline((SocketChannel) channel);
            }

            protected void initPipeline(SocketChannel ch) throws Exception {
                // Outbound writes go through EncodeHandler. Inbound frames are cut by a 4-byte
                // length field at offset 0, with a maximum of 2048*2048 = 4,194,304 bytes. The -4
                // adjustment means the length counts its own 4 bytes: a field of 20 gives 16 more
                // bytes, and the 20-byte frame is passed on with the field kept. Frames are then
                // decoded, handled by ResponseHandler and finally dispatched.
                ch.pipeline()
                        .addLast("EncodeHandler", new EncodeHandler(config))
                        .addLast(new LengthFieldBasedFrameDecoder(2048 * 2048, 0, 4, -4, 0))
                        .addLast("DecodeHandler", new DecodeHandler()).addLast("responseHandler", new ResponseHandler(messageService))
                        .addLast(new GameMessageDispatchHandler(dispatchService, config));
            }
        });

        // Connecting is part of setup, so every start that gets gateway info also starts a
        // connection.
        connect();

    }

    /**
     * 连接服务器
     */
    public void connect() {
        try {
            // The connect is asynchronous. channel is stored before it completes so that
            // disconnect can also close a pending connection, and the outcome is handled by
            // connectListener.
            ChannelFuture future = bootstrap.connect(new InetSocketAddress(config.getHost(), config.getPort()));
            channel = future.channel();
            future.addListener(connectListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        if (channel != null && channel.isActive()) {
            return true;
        }
        return false;
    }

    /**
     * -1 until updateStatus sets a value.
     */
    private int statusCode = -1;

    public void updateStatus(int statusCode) {
        this.statusCode = statusCode;
        isConnected();

    }

    private ChannelFutureListener connectListener = new ChannelFutureListener() {
        @Override
        public void operationComplete(ChannelFuture future) throws Exception {
            handleComplete(future);
        }

        public void handleComplete(ChannelFuture future) throws Exception {
            // A failed connect is not handled or retried here.
            if (future.isSuccess()) {
                // 发送确认请求
                ConfirmMesgRequest request = new ConfirmMesgRequest();
                // The token from the gateway info is the first message sent on a new connection.
                request.getBodyObj().setToken(config.getToken());
                channel.writeAndFlush(request);
                updateStatus(statusCode);
            }
        }
    };


    /**
     * 关闭连接
     */
    public void disconnect() {
        // The isShutdown check keeps repeated calls from shutting the group down again.
        // shutdownGracefully returns at once and waits for a 5-second quiet period, bounded at 30
        // seconds.
        if (eventLoopGroup != null && !eventLoopGroup.isShutdown()) {
            if (channel != null) {
                channel.close();
            }
            eventLoopGroup.shutdownGracefully(5, 30, TimeUnit.SECONDS);
        }
    }
}
