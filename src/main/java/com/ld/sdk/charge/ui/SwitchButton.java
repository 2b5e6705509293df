/*
 * Draws a pill-shaped toggle and, each time the finger lifts, animates the knob and track colour
 * toward the opposite state over 300 ms. viewState holds what is drawn. A tap copies it to
 * beforeState and computes afterState for the other state, and the animator interpolates between
 * the two. broadcastEvent passes isChecked to the optional listener.
 */
package com.ld.sdk.charge.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮，点击切换，切换动画结束后通知 OnSwitchCheckedListener
 */
public class SwitchButton extends View implements ValueAnimator.AnimatorUpdateListener {
    private static final int CHECKED_COLOR = 0xFF51D367;
    private static final int UNCHECKED_COLOR = 0xFFDDDDDD;

    int animateState;// 0 无，1 准备拖动，2 拖动中，3 准备复位，4 准备落定，5 切换
    boolean isChecked;
    float viewRadius;
    final ViewState viewState = new ViewState();// buttonX 为按钮圆心 x
    private final ViewState beforeState = new ViewState();
    private final ViewState afterState = new ViewState();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private OnSwitchCheckedListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(300);
        animator.addUpdateListener(this);
        animator.addListener(new SwitchAnimatorListener(this));
    }

    public void setOnCheckedChangeListener(OnSwitchCheckedListener listener) {
        this.listener = listener;
    }

    void broadcastEvent() {
        if (listener != null) {
            listener.onCheckedChanged(this, isChecked);
        }
    }

    private void stateFor(ViewState state, boolean checked) {
        // Example: width 100 and height 40 give viewRadius 20, so the knob centre is at 80 when
        // checked and 20 when not, with a knob radius of 17.
        state.buttonX = checked ? getWidth() - viewRadius : viewRadius;
        state.backgroundColor = checked ? CHECKED_COLOR : UNCHECKED_COLOR;
        state.radius = viewRadius * 0.85f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Knob positions depend on the view's size, so viewState is recomputed whenever the size
        // changes.
        viewRadius = h / 2f;
        stateFor(viewState, isChecked);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only lifting the finger toggles, and taps during a running animation are ignored.
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP && !animator.isRunning()) {
            animateState = 5;
            beforeState.copyFrom(viewState);
            stateFor(afterState, !isChecked);
            animator.start();
        }
        // Returning true when enabled consumes the gesture from ACTION_DOWN onward, which is
        // needed to receive ACTION_UP.
        return isEnabled();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float f = (Float) animation.getAnimatedValue();
        // The knob radius is not interpolated; it is the same in both states.
        viewState.buttonX = beforeState.buttonX + (afterState.buttonX - beforeState.buttonX) * f;
        viewState.backgroundColor = (Integer) argbEvaluator.evaluate(f, beforeState.backgroundColor, afterState.backgroundColor);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(viewState.backgroundColor);
        // A corner radius of half the height makes the track a pill shape.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), viewRadius, viewRadius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(viewState.buttonX, viewRadius, viewState.radius, paint);
    }
}
