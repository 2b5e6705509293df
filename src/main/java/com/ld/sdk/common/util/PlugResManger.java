/*
 * Looks up resources by name through getIdentifier, using a package name cached from the first
 * context passed in. Every later call reuses that name, even for a context from another package,
 * while the Resources object comes from each call's own context.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

public class PlugResManger {

    /**
     * Set once by getResources and never reset.
     */
    private static String mPackageName;

    /**
     * 根据资源名称  获取id
     */
    public static int getResId(Context context, String type, String name) {
        Resources res = getResources(context);
        // getIdentifier returns 0 when no resource matches, and that 0 is passed straight back to
        // the caller.
        return res.getIdentifier(name, type, mPackageName);
    }


    /**
     * 根据资源名称获取view
     */
    public static View getResViewId(Context context, String name, View view) {
        Resources res = getResources(context);
        int id = res.getIdentifier(name, "id", mPackageName);
        return view.findViewById(id);
    }

    /**
     * 根据资源名称  获取像素
     */
    public static int getResDimen(Context context, String name) {
        Resources res = getResources(context);
        int id = getResId(context, "dimen", name);
        return res.getDimensionPixelSize(id);
    }

    public static int getResDimenDp(Context context, String name) {
        Resources res = getResources(context);
        int id = getResId(context, "dimen", name);
        // Both dimension methods return pixels: getDimensionPixelSize rounds, while this truncates
        // getDimension, so 10.6 px gives 11 above and 10 here.
        return (int) res.getDimension(id);
    }


    /**
     * 根据资源名称  获取资源文件
     */
    public static int getResDrawable(Context context, String name) {
        Resources res = getResources(context);
        return res.getIdentifier(name, "drawable", mPackageName);
    }

    public static View getResLayout(Context context, String name) {
        int id = getResId(context, "layout", name);
        // Inflated with no parent, so the layout root's own layout params are not applied until
        // the caller adds the view to a parent.
        return LayoutInflater.from(context).inflate(id, null);
    }

    /**
     * 获取res资源
     */
    private static Resources getResources(Context context) {
        if (mPackageName == null) {
            mPackageName = context.getPackageName();
        }
        return context.getResources();
    }
}
