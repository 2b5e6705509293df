/*
 * Picasso transformation that redraws a bitmap with rounded corners of a fixed radius and recycles
 * the source. Its cache key includes the radius, so each radius is cached separately.
 */
package com.ld.sdk.account.ui.accountview.weight;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso 圆角图片变换
 */
public class CircleTransform implements Transformation {
    private final int radius;

    public CircleTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The clamped shader paints the source unscaled inside a rounded rectangle covering the
        // whole bitmap; the cut corners stay transparent in the ARGB_8888 output.
        new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // Picasso expects the source to be recycled when a different bitmap is returned.
        if (output != source) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        return "round_corner_" + radius;
    }
}
