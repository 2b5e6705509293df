/*
 * Guesses keyboard visibility from layout changes. The constructor registers for global layout
 * events on the root view, and each event compares the root view's height with the visible window
 * frame. A gap above 500 pixels while hidden schedules delayedCheck 150 ms later, cancelling any
 * earlier pending one. A gap below 500 while shown marks the keyboard hidden and notifies
 * listeners at once. Listeners are kept in order, may repeat, and null entries are skipped.
 */
package com.ld.sdk.charge.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final List<KeyboardListener> listeners = new LinkedList<KeyboardListener>();
    private final View rootView;
    private final Runnable delayedCheck = new DelayedCheckTask(this);

    boolean keyboardShown;

    int keyboardHeight;
    private int notifiedHeight;

    public KeyboardHeightWatcher(View rootView, boolean editing) {
        this.rootView = rootView;
        this.keyboardShown = editing;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public KeyboardHeightWatcher(View masterView) {
        this(masterView, false);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        rootView.removeCallbacks(delayedCheck);

        int screenHeight = rootView.getRootView().getHeight();
        // For example a 1920-pixel root with a visible frame 1100 tall gives 820, which counts as
        // a keyboard; exactly 500 matches neither branch.
        int heightDiff = screenHeight - (r.bottom - r.top);
        keyboardHeight = heightDiff;

        if (!keyboardShown && heightDiff > 500) {
            rootView.postDelayed(delayedCheck, 150);
        } else if (keyboardShown && heightDiff < 500) {
            keyboardShown = false;
            dispatchKeyboardHidden();
        }
    }

    public void addListener(KeyboardListener mListener) {
        this.listeners.add(mListener);
    }

    public void removeListener(KeyboardListener mListener) {
        this.listeners.remove(mListener);
    }

    void dispatchHeight(int height) {
        notifiedHeight = height;

        for (KeyboardListener kl : listeners) {
            if (kl != null) {
                kl.onKeyboardHeightChanged(height);
            }
        }
    }

    // notifies the listeners that the keyboard was closed
    private void dispatchKeyboardHidden() {
        for (KeyboardListener kl : listeners) {
            if (kl != null) {
                kl.onKeyboardHidden();
            }
        }
    }
}
