package com.brinonex.net;

/**
 * 网关地址信息，由 HTTP 接口 selectGameNetGateway 返回
 */
public class NetGatewayInfo {
    public String ip;
    public int port;
    /** 确认连接时发给网关的令牌 */
    public String token;
    /** 解开 ConfirmMsgResponse.secretKey 的密钥（hex） */
    public String rsaPrivateKey;
}
