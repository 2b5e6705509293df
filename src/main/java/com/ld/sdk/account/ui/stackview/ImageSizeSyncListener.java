/*
 * Keeps the background and mask images the same size as a linear layout by copying its measured
 * width and height on each global layout pass.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ImageSizeSyncListener implements ViewTreeObserver.OnGlobalLayoutListener  {
	final AppUpdateView owner;
	final ImageView bgImage;
	final LinearLayout layout;
	final ImageView maskImage;

	ImageSizeSyncListener(AppUpdateView owner, ImageView bgImage, LinearLayout layout, ImageView maskImage) {
		this.owner = owner;
		this.bgImage = bgImage;
		this.layout = layout;
		this.maskImage = maskImage;
	}

	@Override
	public void onGlobalLayout() {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)bgImage.getLayoutParams();
		// Setting layout params requests another layout, which calls this listener again; this
		// check ends that loop once the sizes match.
		if (layoutParams.height == layout.getHeight() && layoutParams.width == layout.getWidth()) return; // 已同步，不再触发重新布局
		layoutParams.height = layout.getHeight();
		layoutParams.width = layout.getWidth();
		bgImage.setLayoutParams(layoutParams);
		// Both images receive the same params object, so they always end up with identical sizes.
		maskImage.setLayoutParams(layoutParams);
	}
}
