/*
 * Reads configuration from two places: a JSON asset parsed once in the constructor, and static
 * helpers that query the manifest meta-data and the current screen orientation on every call.
 */
package com.norriria.usrcck.units;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.norriria.usrcck.type.Orientation;
import com.norriria.usrcck.util.AssetsUtils;

import org.json.JSONObject;

/**
 * 读取 assets/bst.json 与 manifest 中的配置
 */
public class BstConfig {
    /**
     * Stays "" when the asset is missing, unreadable or not JSON, and also when fx_domain is
     * absent, because optString returns "" for a missing key.
     */
    private String bstDomain = "";

    public BstConfig(Context context) {
        try {
            bstDomain = new JSONObject(AssetsUtils.readAssetsString(context, "bst.json")).optString("fx_domain");
        } catch (Exception e) {
            BstLog.e("BstConfig", "bst.json error: " + e);
        }
    }

    public String getBstDomain() {
        return bstDomain;
    }

    /* manifest 中 meta-data 的整数值，没有时为 0 */
    public static int getIntMeta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle gives 0, and Bundle.getInt also gives 0 for an absent
            // key, so a stored zero cannot be told from no value.
            return info.metaData == null ? 0 : info.metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static Orientation getOrientation(Context context) {
        // Only a landscape configuration yields Landscape; portrait and undefined both fall to
        // Portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.Landscape : Orientation.Portrait;
    }
}
