/*
 * Broadcast receiver that stores the current multi-instance count sent by the emulator. The extra
 * may have any type and is stored as its String.valueOf text. Broadcasts without the extra are
 * ignored.
 */
package com.ld.analytics.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 雷电模拟器按系统属性 com.ld.get_current_multi_count 指定的组件，把当前多开数发到这里
 */
public class MnqCommReceiver extends BroadcastReceiver {
    public static final String EXTRA_COUNT = "current_multi_count";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey(EXTRA_COUNT)) {
            LdApiManager.getInstance().setCurrentMultiCount(String.valueOf(extras.get(EXTRA_COUNT)));
            LdLogUtils.d("current multi count = " + extras.get(EXTRA_COUNT));
        }
    }
}
