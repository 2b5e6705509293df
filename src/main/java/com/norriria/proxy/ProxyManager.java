/*
 * Partial ProxyInterface and SDKCallback implementation that holds the application, current
 * activity, config and callback for concrete proxies. onAppCreate must run before mBstConfig is
 * used, onActivityCreate supplies the activity, and onActivityDestroy hands off to the subclass's
 * clean(). The remaining lifecycle hooks are empty so subclasses can override them.
 */
package com.norriria.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.norriria.usrcck.units.BstConfig;

public abstract class ProxyManager implements ProxyInterface,SDKCallback{
	protected Activity mActivity;
	protected ProxyCallback mProxyCallback;
	protected Application mApplication;
	protected BstConfig mBstConfig;
	@Override
	public void attachBaseContext(Application application, Context base) {
		
	}

	@Override
	public void onAppCreate(Application app) {
		mApplication = app;
		mBstConfig = new BstConfig(mApplication);
	}
	
	@Override
	public void onActivityCreate(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onActivityDestroy() {
		// mActivity is not cleared here, so getActivity still returns the destroyed activity;
		// runOnUiThread covers this by checking isDestroyed.
		clean();
	}

	@Override
	public void onLowMemory(Application app) {
	}

	@Override
	public void onTerminate(Application app) {
	}

	@Override
	public void onTrimMemory(Application app,int level) {
	}

	@Override
	public void setCallback(ProxyCallback callback) {
		mProxyCallback = callback;
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		
	}
	
	@Override
	public void onConfigurationChanged(Application application, Configuration newConfig) {
		
	}
	
	@Override
	public void onActivityConfigurationChanged(Configuration configuration) {
		
	}
	public abstract void clean();

	public void runOnUiThread(Runnable runnable){
		// Drops the runnable silently when there is no activity, the activity is finishing or
		// destroyed, or the runnable is null, so callers get no signal that work was skipped.
		if(mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()
				&& runnable != null){
			mActivity.runOnUiThread(runnable);
		}
	}
	
	public Activity getActivity(){
		return mActivity;
	}

    /**
     * Fills a fresh ProxyError with the given code and message.
     */
    protected ProxyError newError(int code, String msg) {
        ProxyError error = new ProxyError();
        error.code = code;
		error.msg = msg;
        return error;
    }

}
