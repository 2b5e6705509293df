/*
 * Text and type of a tip bubble shown by the floating ball.
 */
package com.ld.sdk.account.api.result;

/**
 * 悬浮球泡泡提示
 */
public class BubbleBean {
    public String content;
    public int type;
}
