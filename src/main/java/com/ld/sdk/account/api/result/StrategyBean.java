/*
 * Holder for a game's strategy list, whose item class declares no fields.
 */
package com.ld.sdk.account.api.result;

import java.util.List;

/**
 * 游戏攻略列表
 */
public class StrategyBean {
    public List<StrategyListBean> strategyList;

    public static class StrategyListBean {
    }
}
