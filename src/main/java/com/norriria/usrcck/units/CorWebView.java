/*
 * WebView subclass whose single constructor only passes the context on to WebView, adding no
 * behavior of its own.
 */
package com.norriria.usrcck.units;

import android.content.Context;
import android.webkit.WebView;

public class CorWebView extends WebView {
    public CorWebView(Context context) {
        super(context);
    }
}
