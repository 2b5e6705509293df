/*
 * Receives game info for TipsDialog. With a usable first image URL it sets the title and loads the
 * image with Picasso; otherwise it asks the dialog to switch to the exit-only layout.
 */
package com.ld.sdk.account.ui.dlg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.account.api.result.GameInfoBean;
import com.ld.sdk.account.listener.GameInfoListener;
import com.squareup.picasso.Picasso;

class GiftDataCallback implements GameInfoListener {
	final TipsDialog dialog;
	final ImageView imageAd;
	final TextView title;
	final View exitHint;
	final View qrcodeLayout;

	GiftDataCallback(TipsDialog dialog, ImageView imageAd, TextView title, View exitHint, View qrcodeLayout) {
		this.dialog = dialog;
		this.imageAd = imageAd;
		this.title = title;
		this.exitHint = exitHint;
		this.qrcodeLayout = qrcodeLayout;
	}

	@Override
	public void listener(GameInfoBean gameBean) {
		// A null bean, a null URL and an empty URL all count as no data. A missing game name alone
		// does not.
		if (gameBean == null || gameBean.app_img_url_1 == null || gameBean.app_img_url_1.isEmpty()) {
			// 没有礼包数据时只显示退出提示
			dialog.updateVisibility(title, exitHint, qrcodeLayout, true);
			return;
		}
		title.setText(gameBean.gamename);
		// Picasso loads the image asynchronously, so it appears after this method has returned.
		Picasso.with(dialog.getContext()).load(gameBean.app_img_url_1).into(imageAd);
	}
}
