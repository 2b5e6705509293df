/*
 * Looks up resource IDs, views and layouts by name. Resources come from PluginManager when it has
 * any, and from the given context otherwise. The package used for lookups is cached in a static
 * field on the first call and kept afterwards, even if the resource source later changes.
 */
package com.ld.sdk.charge.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.ld.sdk.PluginManager;

public class ChargeResourceUtils {
    private static String resPackage;

    public static int getResourceId(Context context, String type, String name) {
        Resources res = resolveResources(context);
        // getIdentifier returns 0 when no resource of that name and type exists.
        return res.getIdentifier(name, type, resPackage);
    }

    public static View findViewByName(Context context, String name, View v) {
        Resources res = resolveResources(context);
        int id = res.getIdentifier(name, "id", resPackage);
        return v.findViewById(id);
    }

    public static View inflateLayout(Context context, String name) {
        int layoutId = getResourceId(context, "layout", name);
        // Inflating with no parent means the layout root's own layout parameters are not applied.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    private static Resources resolveResources(Context context) {
        Resources res;
        if (PluginManager.getInstance().getResources() != null) {
            if (resPackage == null) {
                resPackage = "com.ld.sdk.res";
            }
            res = PluginManager.getInstance().getResources();
        } else {
            if (resPackage == null) {
                resPackage = context.getPackageName();
            }
            res = context.getResources();
        }
        return res;
    }
}
