/*
 * Deferred task that, when run, has the owner listener's impl show the timeout dialog with the
 * flag true and the event's offline description.
 */
package com.ld.sdk;

import com.brinonex.net.service.event.OnlineEvent;

class TimeOutDialogTask implements Runnable{

	final OnlineStatusListener  owner;
	final OnlineEvent event;

	TimeOutDialogTask(OnlineStatusListener owner, OnlineEvent event) {
		this.owner = owner;
		this.event = event;
	}

	@Override
	public void run() {
		owner.impl.showTimeOutDialog(true,event.getOfflineDesc());
	}
}
