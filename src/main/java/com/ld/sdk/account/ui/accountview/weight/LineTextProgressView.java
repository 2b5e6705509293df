/*
 * Horizontal progress bar drawn by hand: a grey rounded track, a blue rounded fill up to the
 * current percent, and the percent text centered on top.
 */
package com.ld.sdk.account.ui.accountview.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比文字的横向下载进度条
 */
public class LineTextProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int currentNum;

    public LineTextProgressView(Context context) {
        super(context);
    }

    public LineTextProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param percent 0-100
     */
    public void setCurrentNum(int percent) {
        // Clamped to 0..100, so 150 draws as 100% and -5 as 0%.
        currentNum = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float radius = h / 2f;
        rect.set(0, 0, getWidth(), h);
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Fill width scales with the percent; at 30 on a 200px view it ends at 60px.
        rect.right = getWidth() * currentNum / 100f;
        paint.setColor(Color.parseColor("#499DFF"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        String text = currentNum + "%";
        paint.setTextSize(h * 0.7f);
        // Past 50% the centered text sits on the blue fill, so it turns white.
        paint.setColor(currentNum > 50 ? Color.WHITE : Color.BLACK);
        float textWidth = paint.measureText(text);
        // The baseline is shifted by half of descent plus ascent, which centers the glyphs
        // vertically.
        canvas.drawText(text, (getWidth() - textWidth) / 2f, h / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
