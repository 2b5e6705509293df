/*
 * Styles link text in a fixed color, turning off the underline its UnderlineSpan base would draw.
 */
package com.ld.sdk.account.ui.dlg;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

class LinkStyleSpan extends UnderlineSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#499DFF"));
        ds.setUnderlineText(false);
    }
}
