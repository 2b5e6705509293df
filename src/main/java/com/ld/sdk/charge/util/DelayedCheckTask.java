/*
 * Marks the watcher's keyboard as shown, then passes its stored keyboardHeight to dispatchHeight.
 */
package com.ld.sdk.charge.util;

class DelayedCheckTask implements Runnable {
    final KeyboardHeightWatcher outer;

    DelayedCheckTask(KeyboardHeightWatcher outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.keyboardShown = true;
        outer.dispatchHeight(outer.keyboardHeight);
    }
}
