package com.ld.sdk.account.imagecompress;

import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;

import java.net.URLEncoder;

/**
 * 从策略服务器获取 OSS 的 STS 临时凭证，以用户 id 作为 token 参数
 */
public class MyOSSAuthCredentialsProvider extends OSSAuthCredentialsProvider {

    public MyOSSAuthCredentialsProvider(String policyUrl, String token) {
        super(policyUrl + "?token=" + URLEncoder.encode(token == null ? "" : token));
    }
}
