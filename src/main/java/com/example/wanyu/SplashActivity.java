/*
 * Splash screen built on the QuickSdk splash activity. When the splash ends, it reads
 * bst_channel.json from assets, takes the class name under bst_main_activity, starts that activity
 * and closes itself. The background is opaque white.
 */
package com.example.wanyu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norriria.usrcck.util.AssetsUtils;
import com.quicksdk.QuickSdkSplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动欢迎页
 */
public class SplashActivity extends QuickSdkSplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("SDK 接口日志","onCreate");
    }

    /**
     * 从渠道配置中读取主活动(MainActivity)类并启动
     */
    @Override
    public void onSplashStop() {
        try {
            String config = AssetsUtils.readAssetsString(this, "bst_channel.json");
            JSONObject jsonObject=new JSONObject(config);
            // A missing or wrong name makes Class.forName throw; the exception is caught below, so
            // no activity starts and the splash is not finished.
            String activity=jsonObject.optString("bst_main_activity");
            Log.e("SDK 接口日志","activity :"+activity);

            Intent intent = new Intent(this, Class.forName(activity));
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back does not return to it.
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置欢迎页背景颜色
     *
     * @return 背景颜色
     */
    @Override
    public int getBackgroundColor() {
        // 白色
        return 0xFFFFFFFF;
    }
}
