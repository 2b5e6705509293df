/*
 * Click handler that launches one of two fixed external apps by explicit component, chosen by a
 * substring of the keyword, and then dismisses the owning dialog.
 */
package com.ld.sdk.account.ui.dlg;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class OpenAppClickListener implements View.OnClickListener {
    final ContentDialog owner;
    final String keyword;

    OpenAppClickListener(ContentDialog owner, String keyword) {
        this.owner = owner;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        try {
            // The first matching keyword wins. A keyword matching neither starts nothing but still
            // dismisses the dialog.
            if (keyword.contains("游戏中心")) {
                ComponentName componentName = new ComponentName("com.android.flysilkworm", "com.android.flysilkworm.app.activity.FrameworkActivity");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                // NEW_TASK lets the launch work even when the dialog's context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.getContext().startActivity(intent);
            } else if (keyword.contains("雷电圈")) {
                ComponentName componentName = new ComponentName("com.ld.phonestore", "com.ld.phonestore.activity.SplashActivity");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.getContext().startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        owner.dismiss();
    }
}
