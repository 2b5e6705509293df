// Stand-in for Luban's top.zibin.luban.OnCompressListener (Luban 1.1.8, not on Maven Central), repackaged by the SDK.
package com.ld.sdk.account.imagecompress;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
