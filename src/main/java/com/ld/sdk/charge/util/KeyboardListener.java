/*
 * Callback pair for the soft keyboard: a new height, or hidden.
 */
package com.ld.sdk.charge.util;

/**
 * 软键盘弹出/收起回调
 */
public interface KeyboardListener {
    void onKeyboardHeightChanged(int height);

    void onKeyboardHidden();
}
