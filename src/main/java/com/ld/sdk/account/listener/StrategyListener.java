package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.StrategyBean;

import java.util.List;

/**
 * Callback that delivers the list of strategy items.
 */
public interface StrategyListener {
    void callback(List<StrategyBean.StrategyListBean> list);
}
