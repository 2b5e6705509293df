/*
 * Keeps a single draggable floating ball attached to the current activity's decor view.
 * displayFull rebuilds the views whenever the activity changes. It attaches them at the top-left
 * and positions them by translation, then starts a 3-second timer that swaps in the half icon.
 * Touch handling drags the ball once the finger moves past 10 px, snaps it to the nearer side edge
 * on release, and treats a release without dragging as a click that opens the user center. The red
 * dot state and the position survive detaching and rebuilding. disappear only detaches, while
 * destroy also drops every view and the activity.
 */
package com.ld.sdk.account.ui.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.ui.accountview.weight.WordImageView;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * 游戏界面上的悬浮球：可拖动、贴边半隐藏，点击打开用户中心
 */
public class FlyingBall implements View.OnTouchListener {
    /**
     * Idle time after the ball is shown or released before it switches to the half icon.
     */
    private static final long HALF_HIDE_DELAY = 3000L;
    private static final long TIPS_DURATION = 5000L;
    private static FlyingBall instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private FrameLayout ballLayout;
    private ImageView ballImage;
    private View redDot;
    private TextView tipsView;
    private boolean redDotShown;
    private int ballX;
    /**
     * -1 means no position yet; the first attach places the ball a third of the way down the
     * screen.
     */
    private int ballY = -1;
    /**
     * Raw finger position and ball position at ACTION_DOWN; moves add the finger offset to
     * startX/startY.
     */
    private float downX, downY, startX, startY;
    private boolean moved;

    private final Runnable halfHideRunnable = new Runnable() {
        @Override
        public void run() {
            setBallIcon("ld_float_view_icon_default_half");
        }
    };

    private final Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            if (tipsView != null) {
                tipsView.setVisibility(View.GONE);
            }
        }
    };

    public static synchronized FlyingBall getInstance() {
        if (instance == null) {
            instance = new FlyingBall();
        }
        return instance;
    }

    /**
     * Only stores the activity; the views are built by the first displayFull.
     */
    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * 在当前游戏界面显示完整悬浮球
     */
    public void displayFull(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Views made with an old activity's context are discarded, and new ones are built for the
        // new activity.
        if (ballLayout == null || this.activity != activity) {
            disappear();
            this.activity = activity;
            createViews();
        }
        // Already attached views keep their place; only a fresh attach restores the saved
        // position.
        if (ballLayout.getParent() == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A TOP|LEFT origin makes the translation equal to the offset from the decor's
            // top-left corner.
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            decor.addView(ballLayout, lp);
            if (ballY < 0) {
                ballY = activity.getResources().getDisplayMetrics().heightPixels / 3;
            }
            moveTo(ballX, ballY);
        }
        ballLayout.setVisibility(View.VISIBLE);
        // The remembered red dot state is applied again because the views may have just been
        // rebuilt.
        redDot.setVisibility(redDotShown ? View.VISIBLE : View.GONE);
        setBallIcon("ld_float_view_icon_default");
        // Removed before posting, so repeated calls leave one pending timer.
        handler.removeCallbacks(halfHideRunnable);
        handler.postDelayed(halfHideRunnable, HALF_HIDE_DELAY);
    }

    private void createViews() {
        int size = ResourceUtil.getDimensionPixels(activity, "ld_dp_48");
        ballLayout = new FrameLayout(activity);
        ballImage = new WordImageView(activity);
        ballImage.setContentDescription("我的");
        ballLayout.addView(ballImage, new FrameLayout.LayoutParams(size, size));
        int dotSize = ResourceUtil.getDimensionPixels(activity, "ld_dp_10");
        redDot = new View(activity);
        redDot.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "ld_dot_red"));
        FrameLayout.LayoutParams dotLp = new FrameLayout.LayoutParams(dotSize, dotSize);
        // Puts the dot at the ball's top-right corner.
        dotLp.leftMargin = size - dotSize;
        ballLayout.addView(redDot, dotLp);
        tipsView = new TextView(activity);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "ld_bubble_tips_left_bg"));
        tipsView.setVisibility(View.GONE);
        FrameLayout.LayoutParams tipsLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The tips bubble starts just right of the ball, centered vertically.
        tipsLp.leftMargin = size;
        tipsLp.gravity = Gravity.CENTER_VERTICAL;
        ballLayout.addView(tipsView, tipsLp);
        ballImage.setOnTouchListener(this);
    }

    private void setBallIcon(String name) {
        if (ballImage != null) {
            ballImage.setImageResource(ResourceUtil.getResourceId(activity, "drawable", name));
        }
    }

    /**
     * ballX/ballY mirror the translation so drag starts and edge snapping read the current place.
     */
    private void moveTo(int x, int y) {
        ballX = x;
        ballY = y;
        ballLayout.setTranslationX(x);
        ballLayout.setTranslationY(y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(halfHideRunnable);
                setBallIcon("ld_float_view_icon_touch");
                downX = event.getRawX();
                downY = event.getRawY();
                startX = ballX;
                startY = ballY;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once the 10 px threshold is crossed, moved stays true for the gesture, so
                // smaller jitter still counts as a click.
                if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                    moved = true;
                }
                if (moved) {
                    moveTo((int) (startX + dx), (int) (startY + dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int width = activity.getResources().getDisplayMetrics().widthPixels;
                int height = activity.getResources().getDisplayMetrics().heightPixels;
                // 松手后贴靠最近的左右边缘
                int x = ballX + v.getWidth() / 2 < width / 2 ? 0 : width - v.getWidth();
                // y is clamped to 0..height - ball height so the ball cannot sit off screen
                // vertically.
                moveTo(x, Math.max(0, Math.min(ballY, height - v.getHeight())));
                setBallIcon("ld_float_view_icon_default");
                // ACTION_DOWN already removed the previous timer, so only this one is pending.
                handler.postDelayed(halfHideRunnable, HALF_HIDE_DELAY);
                // A cancelled gesture still snaps but never opens the page.
                if (!moved && event.getAction() == MotionEvent.ACTION_UP) {
                    UserAccountMgr.getInstance().openPage("");
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Views and position are kept, so a later displayFull can attach them again.
     */
    public void disappear() {
        handler.removeCallbacks(halfHideRunnable);
        handler.removeCallbacks(hideTipsRunnable);
        if (ballLayout != null && ballLayout.getParent() != null) {
            ((ViewGroup) ballLayout.getParent()).removeView(ballLayout);
        }
    }

    /**
     * Position and red dot state remain in the singleton after destroy.
     */
    public void destroy() {
        disappear();
        ballLayout = null;
        ballImage = null;
        redDot = null;
        tipsView = null;
        activity = null;
    }

    /**
     * Remembered even before views exist; displayFull applies it later.
     */
    public void displayRedDot() {
        redDotShown = true;
        if (redDot != null) {
            redDot.setVisibility(View.VISIBLE);
        }
    }

    public void hideRedDot() {
        redDotShown = false;
        if (redDot != null) {
            redDot.setVisibility(View.GONE);
        }
    }

    /**
     * 在悬浮球旁显示优惠券气泡提示，几秒后消失
     */
    public void showCouponTips(String content) {
        // Before the first displayFull there is no tipsView, and tips are dropped.
        if (tipsView == null || content == null || content.isEmpty()) {
            return;
        }
        tipsView.setText(content);
        tipsView.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideTipsRunnable);
        handler.postDelayed(hideTipsRunnable, TIPS_DURATION);
    }
}
