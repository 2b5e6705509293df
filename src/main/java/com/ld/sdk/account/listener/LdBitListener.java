package com.ld.sdk.account.listener;

/**
 * Callback for an ldBit request, carrying code, message and related values.
 */
public interface LdBitListener {
    void ldBit(int code, String msg, String ldbitnum, String ldscore, String orderStatus, int vipdiscount, String ldbitcharge);
}
