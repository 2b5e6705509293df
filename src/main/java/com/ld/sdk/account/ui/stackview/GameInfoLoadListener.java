/*
 * Fills the update panel's header once game info arrives: the icon, a rounded background image,
 * the game name and a description with the update size, then schedules a deferred background step.
 * A null result leaves every view unchanged.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.account.api.result.GameInfoBean;
import com.ld.sdk.account.listener.GameInfoListener;
import com.ld.sdk.account.ui.accountview.weight.CircleTransform;
import com.ld.sdk.common.util.DeviceUtil;
import com.ld.sdk.common.util.ResourceUtil;
import com.squareup.picasso.Picasso;

class GameInfoLoadListener implements GameInfoListener {
	final AppUpdateView owner;
	final ImageView iconView;
	final Activity activity;
	final ImageView bgView;
	final TextView nameView;
	final ImageView maskView;

	GameInfoLoadListener(AppUpdateView owner, ImageView iconView, Activity activity,
			ImageView bgView, TextView nameView, ImageView maskView) {
		this.owner = owner;
		this.iconView = iconView;
		this.activity = activity;
		this.bgView = bgView;
		this.nameView = nameView;
		this.maskView = maskView;
	}

	@Override
	public void listener(GameInfoBean gameBean) {
		if (gameBean != null) {
			Picasso.with(owner.context).load(gameBean.game_slt_url).into(iconView);
			// Corner radius in pixels from the ld_dp_10 dimension, passed to CircleTransform for
			// the background image.
			int radius = ResourceUtil.getDimensionPixels(activity, "ld_dp_10");

			String imageUrl = gameBean.app_img_url_1;
			// The video ad image wins when it is non-null and non-empty; otherwise app_img_url_1
			// is used as is.
			if(gameBean.video_ad_img_url != null && !gameBean.video_ad_img_url.isEmpty()){
				imageUrl = gameBean.video_ad_img_url;
			}
			Picasso.with(owner.context).load(imageUrl).transform(new CircleTransform(radius))
					.into(bgView);
			nameView.setText(gameBean.gamename);
			owner.updateDesc.setText("检测到新版本，更新包大小为"
					+ DeviceUtil.formatFileSize(gameBean.game_size));
			// Runs DelayedBackgroundSetter 300 ms later through the description view's post queue.
			// This description may later be replaced by the first download progress callback.
			owner.updateDesc.postDelayed(new DelayedBackgroundSetter(this), 300L);
		}
	}
}
