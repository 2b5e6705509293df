/*
 * Single-method callback that callers of the exit prompt implement.
 */
package com.ld.sdk.account.ui.dlg;

/**
 * 退出提示框关闭，继续游戏
 */
public interface ContinueGameCallback {
	void onContinue();
}
