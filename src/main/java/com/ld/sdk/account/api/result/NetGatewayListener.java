/*
 * Callback receiving the gateway address, token and key for a connection.
 */
package com.ld.sdk.account.api.result;

import com.brinonex.net.NetGatewayInfo;

public interface NetGatewayListener {
    void callback(NetGatewayInfo info);
}
