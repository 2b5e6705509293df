package com.ld.sdk.charge.ui;

class ViewState {
    float alpha;
    int backgroundColor;
    float radius;
    int translateX;

    ViewState() {
    }

    final void copyFrom(ViewState source) {
        this.alpha = source.alpha;
        this.backgroundColor = source.backgroundColor;
        this.translateX = source.translateX;
        this.radius = source.radius;
    }
}
