/*
 * Callback that receives a switch and its new checked value.
 */
package com.ld.sdk.charge.ui;

public interface OnSwitchCheckedListener {
    void onCheckedChanged(SwitchButton switchButton, boolean isChecked);
}
