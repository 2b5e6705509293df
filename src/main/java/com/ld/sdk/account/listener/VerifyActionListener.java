package com.ld.sdk.account.listener;

/**
 * Actions from a captcha view: refresh, submit an answer or cancel, each keyed by captchaId.
 */
public interface VerifyActionListener {
    void refresh(String captchaId, int resType);

    void submit(String captchaId, String captcha);

    void cancel(String captchaId);
}
