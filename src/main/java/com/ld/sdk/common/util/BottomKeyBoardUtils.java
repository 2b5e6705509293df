/*
 * Measures the navigation bar by comparing the display's full size with its usable size.
 */
package com.ld.sdk.common.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class BottomKeyBoardUtils {

    /**
     * 导航栏占据屏幕空间时返回其高度，否则返回0
     */
    public static int getNavigationBarHeightIfRoom(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // Only heights are compared. For example, real 2400 px and usable 2280 px differ by 120,
        // so the bar height is looked up; a side bar in landscape leaves the heights equal and
        // returns 0.
        if (real.heightPixels - usable.heightPixels <= 0) {
            return 0;
        }
        // getIdentifier returns 0 when the system has no such dimen, which also leads to a result
        // of 0.
        int resId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
