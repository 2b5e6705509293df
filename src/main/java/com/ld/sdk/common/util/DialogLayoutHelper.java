/*
 * Sizes a dialog's root LinearLayout from the screen size and orientation and writes the layout
 * params back; the layout must already sit in a FrameLayout, since its params are cast to
 * FrameLayout.LayoutParams.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class DialogLayoutHelper {
    public static void setDefaultSize(Context context, LinearLayout parentLayout){
        // Width factor 2.8 and height factor 0: in landscape a 1920-pixel-wide screen gives 1920 /
        // 2.8 = 685 pixels wide with wrapped height.
        DialogLayoutHelper.applyLayoutSize(context,parentLayout,2.8f,0);
    }

    private static void applyLayoutSize(Context context, LinearLayout parentLayout,float widthFactor,float heightFactor){
        //添加改变尺寸
        Configuration newConfig = context.getResources().getConfiguration();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
        //根据屏幕方向修改宽高
        int screenWidth=context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight=context.getResources().getDisplayMetrics().heightPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            layoutParams.width =widthFactor==0?ViewGroup.LayoutParams.WRAP_CONTENT:(int)(screenWidth / widthFactor);
            layoutParams.height = heightFactor==0?ViewGroup.LayoutParams.WRAP_CONTENT:(int)(screenHeight / heightFactor);
        } else {// 竖屏
            // Portrait ignores widthFactor and uses 80% of the width, e.g. 1080 gives 864; a
            // non-zero heightFactor here means half the screen height, not screenHeight /
            // heightFactor.
            layoutParams.width = screenWidth * 8 / 10;
            layoutParams.height = heightFactor==0?ViewGroup.LayoutParams.WRAP_CONTENT:screenHeight / 2;
        }
        parentLayout.setLayoutParams(layoutParams);
    }
}
