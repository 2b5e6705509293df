/*
 * Single-method callback for the exit dialog's confirm action.
 */
package com.ld.sdk.account.ui.dlg;

/**
 * 退出提示框确认退出游戏
 */
public interface ExitConfirmCallback {
	void onConfirm();
}
