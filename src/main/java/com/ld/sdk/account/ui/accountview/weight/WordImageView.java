/*
 * Draws the image first and then its contentDescription centered on top, as black text over a
 * white outline.
 */
package com.ld.sdk.account.ui.accountview.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 只有图片的按钮：在图片上写出它的 contentDescription（白边黑字，深浅图片上都看得清）
 */
public class WordImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context) {
        super(context);
    }

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String word = getContentDescription().toString();
        // The text is sized to fit both height and width; for example, a 100x100 view with two
        // characters gives min(45, 40) = 40.
        paint.setTextSize(Math.min(getHeight() * 0.45f, getWidth() * 0.8f / word.length()));
        float x = (getWidth() - paint.measureText(word)) / 2f;
        // Ascent is negative, so subtracting half of descent+ascent places the text's vertical
        // middle on the view's center.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paint.getTextSize() / 8f);
        paint.setColor(Color.WHITE);
        // The stroke pass goes first so the black fill drawn next sits on top of the white
        // outline.
        canvas.drawText(word, x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        canvas.drawText(word, x, y, paint);
    }
}
