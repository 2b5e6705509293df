package com.ld.sdk.account.api;

/**
 * 退出弹框回调：0 退出游戏，1 继续游戏
 */
public interface ExitCallBack {
    void onFinish(int code, String msg);
}
