package com.ld.sdk.account.api.result;

/**
 * Game display data: name, image URLs and size.
 */
public class GameInfoBean {
    public String gamename;
    public String game_slt_url;//游戏图标
    public String app_img_url_1;
    public String video_ad_img_url;
    public long game_size;
}
