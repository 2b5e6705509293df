/*
 * Sets the owner's mask view background to a drawable resource that is looked up by name through
 * the owner's activity.
 */
package com.ld.sdk.account.ui.stackview;

import com.ld.sdk.common.util.ResourceUtil;

class DelayedBackgroundSetter implements Runnable {
	final GameInfoLoadListener owner;

	DelayedBackgroundSetter(GameInfoLoadListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.maskView.setBackgroundResource(ResourceUtil.getResourceId(owner.activity, "drawable", "ld_update_bg"));
	}
}
