/*
 * Keeps one TCP push connection alive and passes its events to registered listeners. initTcp
 * starts a looper thread, asks the account keep-alive service for gateway info, and schedules a
 * repeating check that reconnects when the client is missing or disconnected. Gateway info
 * arriving in the callback is stored in mAuthResult and triggers tcp_connect on the work thread.
 * The client reports pushes and online changes through mOnServiceListener, whose close and error
 * callbacks tear the client down on that same thread.
 */
package com.brinonex;

import android.os.Handler;
import android.os.HandlerThread;

import com.brinonex.net.ConnectionListener;
import com.brinonex.net.GameNetClient;
import com.brinonex.net.NetGatewayInfo;
import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.event.OnlineEventListener;
import com.brinonex.net.service.event.PushMsgEvent;
import com.brinonex.net.service.event.PushMsgEventListener;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.api.result.NetGatewayListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TcpManager {
	private GameNetClient mGameNetClientBoot;
	private NetGatewayInfo mAuthResult = null;
	private int mTotalSeq;
	private int mCheckConnectMillis = 0;
	private HandlerThread mWorkThread;
	private Handler mWorkHandler;
	private List<PushMsgEventListener> listeners;
	private List<OnlineEventListener> onlineEventListeners;
	private static TcpManager instance;

	/**
	 * Lazily creates the shared instance; synchronized so concurrent first calls get the same
	 * object.
	 */
	public static synchronized TcpManager getInstance() {
		if (instance == null) {
			instance = new TcpManager();
		}
		return instance;
	}

	public TcpManager() {
		listeners = new ArrayList<PushMsgEventListener>();
		onlineEventListeners = new ArrayList<OnlineEventListener>();
	}

	/**
	 * Returns at once when already connected; the thread and handler are created only on the first
	 * call, so later calls reuse them.
	 */
	public void initTcp() {
		if (tcp_isConnect()) {
			return;
		}
		if (mWorkThread == null && mWorkHandler == null) {
			mWorkThread = new HandlerThread("TcpChannel");
			mWorkThread.start();
			mWorkHandler = new Handler(mWorkThread.getLooper());
		}
		getTcpConnectInfo();
		// periodic reconnect check, randomized between 30 and 60 seconds
		mCheckConnectMillis = new Random().nextInt(30 * 1000) + 30 * 1000;
		mWorkHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mGameNetClientBoot == null || !mGameNetClientBoot.isConnected()) {
					if (mGameNetClientBoot != null) {
						mGameNetClientBoot.disconnect();
					}
					getTcpConnectInfo();
				}
				// Reschedules itself with the same delay, so the check repeats until closeTcp
				// removes the handler's callbacks.
				mWorkHandler.postDelayed(this, mCheckConnectMillis);
			}
		}, mCheckConnectMillis);

	}

	public void sendPushMsg(int version) {
		if (mGameNetClientBoot != null) {
			mGameNetClientBoot.updateStatus(version);
		}
	}

	private void getTcpConnectInfo() {

		// Null gateway info is ignored; a non-null value is stored before connecting so start uses
		// the latest one.
		AccountMgr.getInstance().startKeepAlive(new NetGatewayListener() {
			@Override
			public void callback(NetGatewayInfo value) {
				if (value != null) {
					mAuthResult = value;
					mWorkHandler.post(new Runnable() {
						@Override
						public void run() {
							tcp_connect();
						}
					});
				}
			}
		});
	}

	private void tcp_connect() {
		mWorkHandler.post(new Runnable() {
			@Override
			public void run() {
				// The client and its listener are set up once and reused; start is skipped when
				// already connected.
				if (mGameNetClientBoot == null) {
					mGameNetClientBoot = new GameNetClient();
					mGameNetClientBoot.setConnectionListener(mOnServiceListener);
				}
				if (!tcp_isConnect()) {
					mGameNetClientBoot.start(mAuthResult);
				}
			}
		});
	}

	/**
	 * Nulling the field makes the next connect build a fresh client.
	 */
	private boolean tcp_disconnect() {
		if (mGameNetClientBoot != null) {
			mGameNetClientBoot.disconnect();
			mGameNetClientBoot = null;
		}
		return true;
	}

	private boolean tcp_isConnect() {
		return mGameNetClientBoot != null && mGameNetClientBoot.isConnected();
	}

	private int getNextSeq() {
		return ++mTotalSeq;
	}

	public void notifyListenerEvent(OnlineEvent onlineEvent) {
		for (OnlineEventListener listener : onlineEventListeners) {
			// Status 1 means online; any other value goes to outlineEvent.
			if (onlineEvent.getOnlineStatus() == 1) {
				listener.onlineEvent(onlineEvent);
			} else {
				listener.outlineEvent(onlineEvent);
			}
		}
	}

	public void notifyListenerEvent(PushMsgEvent pushMsgEvent) {
		for (PushMsgEventListener listener : listeners) {
			listener.pushmsgEvent(pushMsgEvent);
		}
	}

	/**
	 * An object implementing both interfaces lands only in the push list; objects of other types
	 * are ignored.
	 */
	public void addListener(Object listener) {
		if (listener instanceof PushMsgEventListener) {
			this.listeners.add((PushMsgEventListener) listener);
		} else if (listener instanceof OnlineEventListener) {
			this.onlineEventListeners.add((OnlineEventListener) listener);
		}
	}

	private ConnectionListener mOnServiceListener = new ConnectionListener() {
		@Override
		public void onPushMsg(PushMsgEvent pushMsgEvent) {
			notifyListenerEvent(pushMsgEvent);
		}

		@Override
		public void onOnlineChanged(OnlineEvent onlineEvent) {
			notifyListenerEvent(onlineEvent);
		}

		@Override
		public void onClosed() {
			mWorkHandler.post(new Runnable() {
				@Override
				public void run() {
					tcp_disconnect();
					// A close also drops the gateway info, unlike onError, which keeps it.
					mAuthResult = null;
				}
			});
		}

		@Override
		public void onError() {
			mWorkHandler.post(new Runnable() {
				@Override
				public void run() {
					tcp_disconnect();
				}
			});
		}
	};

	public void closeTcp() {
		this.tcp_disconnect();
		// Passing null removes every pending runnable, including the periodic check.
		if (mWorkHandler != null) mWorkHandler.removeCallbacksAndMessages(null);
		listeners.clear();
		onlineEventListeners.clear();
	}
}
