package com.ld.sdk.common.util;

/**
 * 软键盘弹出/收起回调
 */
public interface KeyboardStateListener {
    /**
     * @param percent 键盘高度占屏幕高度的百分比
     */
    void onKeyboardPopup(int percent);

    /**
     * 键盘收起
     */
    void onKeyboardHidden();
}
