/*
 * Holds connection settings for a game network client as a mutable bean. It stores the client
 * instance, an RSA private key string and a connection token, along with host and port. It also
 * carries retry, reconnect, gateway and buffer-size defaults. Setters return the same instance so
 * callers can chain them, for example new ClientConfig().setHost(h).setPort(p).
 */
package com.brinonex.config;

import com.brinonex.net.GameNetClient;

public class ClientConfig {

    /**
     * client
     */
    private GameNetClient client;

    public GameNetClient getClient() {
        return client;
    }

    /**
     * Returns this rather than void, so chained calls all modify one shared object; the setter
     * stores the given reference as is.
     */
    public ClientConfig setClient(GameNetClient client) {
        this.client = client;
        return this;
    }

    /**
     * 私钥
     */
    private String rsaPrivateKey;

    public String getRsaPrivateKey() {
        return rsaPrivateKey;
    }

    public ClientConfig setRsaPrivateKey(String rsaPrivateKey) {
        this.rsaPrivateKey = rsaPrivateKey;
        return this;
    }

    /**
     * 连接令牌
     */
    private String token;

    public String getToken() {
        return token;
    }

    public ClientConfig setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * 重试计数
     */
    private int retryCount;
    /**
     * 最大重试次数
     */
    private int maxRetries = 16;
    /**
     * 重试间隔
     */
    private int retryInterval = 10;
    /**
     * Defaults apply until a setter replaces them: with no calls, the client targets localhost on
     * port 6888.
     */
    private String host = "localhost";
    /**
     * 服务器端口
     */
    private int port = 6888;
    /**
     * 是否自动重连
     */
    private boolean autoReconnect = true;
    /**
     * 获取服务器信息接口连接
     */
    private String gatewayUrl = "http://127.0.0.1:8556/api/user/selectGameNetGateway";
    private int bufferSize = 2048;

    public int getRetryCount() {
        return retryCount;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public String getHost() {
        return host;
    }

    public ClientConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public int getPort() {
        return port;
    }

    public ClientConfig setPort(int port) {
        this.port = port;
        return this;
    }
}
