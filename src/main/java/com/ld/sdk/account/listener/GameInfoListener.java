/*
 * Listener that receives a GameInfoBean result from a request.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.GameInfoBean;

public interface GameInfoListener {
    void listener(GameInfoBean gameBean);
}
