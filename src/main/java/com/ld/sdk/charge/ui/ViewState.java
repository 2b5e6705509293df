/*
 * Holds a button position, background colour, corner radius and horizontal offset as one state;
 * copyFrom overwrites all four from another.
 */
package com.ld.sdk.charge.ui;

class ViewState {
    float buttonX;
    int backgroundColor;
    float radius;
    int translateX;

    ViewState() {
    }

    final void copyFrom(ViewState source) {
        this.buttonX = source.buttonX;
        this.backgroundColor = source.backgroundColor;
        this.translateX = source.translateX;
        this.radius = source.radius;
    }
}
