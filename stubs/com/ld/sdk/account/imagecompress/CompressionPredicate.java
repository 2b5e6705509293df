// Stand-in for Luban's top.zibin.luban.CompressionPredicate (Luban 1.1.8, not on Maven Central), repackaged by the SDK.
package com.ld.sdk.account.imagecompress;

public interface CompressionPredicate {
    /**
     * 返回 false 的图片不压缩，原样返回
     */
    boolean apply(String path);
}
