/*
 * Thin name-based resource lookups that all go to ChargeResourceUtils; only getDimensionPixels
 * adds a step of its own.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.view.View;

import com.ld.sdk.charge.util.ChargeResourceUtils;

/**
 * 按名称查找资源，与支付模块共用 ChargeResourceUtils 的查找逻辑
 */
public class ResourceUtil {

    /**
     * @param type 资源类型 layout/id/style/drawable/dimen
     */
    public static int getResourceId(Context context, String type, String name) {
        // type is passed straight through, for example "dimen" from getDimensionPixels.
        return ChargeResourceUtils.getResourceId(context, type, name);
    }

    public static View findView(Context context, String idName, View parent) {
        return ChargeResourceUtils.findViewByName(context, idName, parent);
    }

    public static View inflateLayout(Context context, String layoutName) {
        return ChargeResourceUtils.inflateLayout(context, layoutName);
    }

    /**
     * dimen 资源的像素值
     */
    public static int getDimensionPixels(Context context, String dimenName) {
        // Resolves the dimen name to an id first, then converts it with getDimensionPixelSize,
        // which rounds to whole pixels.
        return context.getResources().getDimensionPixelSize(getResourceId(context, "dimen", dimenName));
    }
}
