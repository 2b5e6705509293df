/*
 * Captcha challenge sent by the server; captchaType decides whether captchaData is read as an
 * image or as a page address.
 */
package com.ld.sdk.account.bean;

/**
 * 人机验证数据
 */
public class ManMachineVerifyBean {
    public String message;
    public DataBean data;

    public static class DataBean {
        public String captchaId;
        public int captchaType;//1 图片验证 2 网页验证
        public int width;
        public int height;
        public String captchaData;//图片 base64 或网页地址
        public String captchaTips;
    }
}
