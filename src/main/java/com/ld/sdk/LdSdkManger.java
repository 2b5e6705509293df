/*
 * Keeps one process-wide manager that forwards SDK calls (init, login, charge, exit, float window,
 * identity checks, user info) to an ISdkApi implementation held in impl. checkPlug fills impl in
 * one of three ways. It reuses impl if already set, builds it directly inside the
 * "com.ld.sdk.sdkcore" package, or asks PluginManager and falls back to initImpl on failure. Most
 * forwarding methods do nothing, or return false or null, while impl is null, so init must
 * complete first. DoRelease clears impl so a later init resolves it again, and login and charge
 * ActivityImpl objects are cached separately.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.PlugCallback;
import com.ld.sdk.account.api.UserEmpowerCallback;
import com.ld.sdk.account.api.VerifyIdCardListener;

/**
 * sdk管理类
 */
public class LdSdkManger {

  /**
   * Fully qualified class names handed to LdMgUtil.getApiImpl to obtain the API, login and charge
   * implementations.
   */
  private static final String SDK_API_IMPL = "com.ld.sdk.SdkApiImpl";
  private static final String SDK_LOGIN_ACTIVITY_IMPL = "com.ld.sdk.LoginActivityImpl";
  private static final String SDK_CHARGE_ACTIVITY_IMPL = "com.ld.sdk.charge.ChargeActivityImpl";
  private static LdSdkManger instance;
  /**
   * Null until checkPlug or initImpl sets it, and reset to null by DoRelease.
   */
  ISdkApi impl;
  private ActivityImpl mActivityImpl;
  private ActivityImpl mChargeActivityImpl;
  TestHostInfo mTestHostInfo;

  private LdSdkManger() {

  }

  /**
   * Only creation is synchronized; the other fields are read and written without locking.
   */
  public static synchronized LdSdkManger getInstance() {
    if (instance == null) {
      instance = new LdSdkManger();
    }
    return instance;
  }


  /**
   * 验证用户授权状态
   */
  public void checkUserEmpower(final Activity activity, final String url,
      final UserEmpowerCallback callback) {
    // The success flag is ignored: on failure checkPlug has already run initImpl, so the call goes
    // to whatever impl that produced.
    checkPlug(activity, new PlugCallback() {
      @Override
      public void callback(boolean success) {
        impl.checkUserEmpower(activity, url, callback);
      }
    });
  }

  /**
   * 接收到Activity回调通知，获取到android.permission.READ_PHONE_STATE权限
   */
  public void onResultPhoneStatePermissions() {

    if (impl != null) {
      impl.onResultPhoneStatePermissions();
    }

  }

  /**
   * 设置测试服务器信息
   */

  public void setTestHost(TestHostInfo hostInfo) {
    mTestHostInfo = hostInfo;
  }

  public void init(Activity activity, LdInfo ldInfo, InitCallBack callBack) {
    initSdk(activity, ldInfo, callBack);
  }

  /**
   * Convenience overload that wraps only the secret in a fresh LdInfo, leaving its other fields at
   * their defaults.
   */
  public void init(Activity activity, String appSecret, InitCallBack initcb) {
    LdInfo ldInfo = new LdInfo();
    ldInfo.appSecret = appSecret;
    initSdk(activity, ldInfo, initcb);
  }


  private void initSdk(final Activity context, final LdInfo info,
      final InitCallBack initCallBack) {
    checkPlug(context, new PlugCallback() {
      @Override
      public void callback(boolean success) {
        // mTestHostInfo is read when this callback runs, so setTestHost must be called before init
        // to affect it.
        impl.init(context, info, mTestHostInfo, initCallBack);
      }
    });
  }

  private void checkPlug(final Activity context, final PlugCallback initCallBack) {
    // Once impl exists the callback fires synchronously with true and no plugin check is repeated.
    if (impl != null) {
      initCallBack.callback(true);
      return;
    }
    // Inside the SDK's own package no plugin check is made. After initImpl, impl is replaced by
    // the SDK_API_IMPL lookup and the callback always gets true.
    if (context.getPackageName().equals("com.ld.sdk.sdkcore")) {
      initImpl(context);
      impl = (ISdkApi) LdMgUtil.getInstance().getApiImpl(SDK_API_IMPL);
      initCallBack.callback(true);
      return;
    }

    // Asynchronous path: the caller's callback runs only when PluginManager answers, and receives
    // the same success flag.
    PluginManager.getInstance().checkPlug(context.getApplication(), new PlugCallback() {
      @Override
      public void callback(boolean success) {
        if (success) {
          impl = (ISdkApi) LdMgUtil.getInstance().getApiImpl(SDK_API_IMPL);
        } else {
          // On failure initImpl tries the merge-info plugin and finally the built-in SDK_API_IMPL.
          initImpl(context);
        }
        initCallBack.callback(success);
      }
    });
  }

  /**
   * 清除登录Activity ActivityImpl
   */
  public void clearActivityImpl() {
    mActivityImpl = null;
  }

  /**
   * Lazily cached; after clearActivityImpl the next call fetches a new instance.
   */
  public ActivityImpl getActivityImpl() {
    if (mActivityImpl == null) {
      mActivityImpl = (ActivityImpl) LdMgUtil.getInstance()
          .getApiImpl(SDK_LOGIN_ACTIVITY_IMPL);
    }
    return mActivityImpl;
  }

  /**
   * 清除支付Activity ActivityImpl
   */
  public void clearChargeActivityImpl() {
    mChargeActivityImpl = null;
  }

  public ActivityImpl getChargeActivityImpl() {
    if (mChargeActivityImpl == null) {
      mChargeActivityImpl = (ActivityImpl) LdMgUtil.getInstance()
          .getApiImpl(SDK_CHARGE_ACTIVITY_IMPL);
    }
    return mChargeActivityImpl;
  }

  /**
   * Does nothing if impl is set. It tries initPlugin only when loadMergeInfo returns true, logs
   * and discards any exception, then falls back to SDK_API_IMPL if impl is still null.
   */
  final void initImpl(Context context) {
    if (impl != null) {
      return;
    }
    try {
      if (LdMgUtil.getInstance().loadMergeInfo(context)) {
        impl = (ISdkApi) LdMgUtil.getInstance()
            .initPlugin(context);
      }
    } catch (Exception e) {
      e.printStackTrace();
      impl = null;
    }
    if (impl == null) {
      impl = (ISdkApi) LdMgUtil.getInstance().getApiImpl(SDK_API_IMPL);
    }
  }

  /**
   * sdk登陆方法
   */
  public void showLoginView(Activity activity, LoginCallBack loginCallback) {
    if (impl != null) {
      impl.showLoginView(activity, false, loginCallback);
    }
  }

  /**
   * 释放sdk实现
   */
  public void DoRelease(Activity activity) {
    if (impl != null) {
      impl.DoRelease(activity);
      // Clearing impl makes the guarded methods no-ops and makes the next checkPlug resolve the
      // implementation again.
      impl = null;
    }
  }

  /**
   * sdk支付方法
   */
  public void showChargeView(Activity activity, LdPayInfo payInfo,
      PayCallback callback) {
    if (impl != null) {
      impl.showChargeView(activity, payInfo, callback);
    }
  }

  /**
   * sdk关闭方法
   */
  public void showExitView(Activity activity, ExitCallBack callback) {
    if (impl != null) {
      impl.showExitView(activity, callback);
    }
  }

  /**
   * 展示用户悬浮框
   */
  public void showFloatView(Activity activity) {
    if (impl != null) {
      impl.showFloatWindow(activity, true);
    }
  }

  /**
   * 隐藏用户悬浮框
   */
  public void hideFlowView(Activity activity) {
    if (impl != null) {
      impl.showFloatWindow(activity, false);
    }
  }

  public void enterGame(Context context, LdGameInfo gameInfo,
      EntryCallback entryCallback) {
    if (impl != null) {
      impl.enterGame(context, gameInfo, entryCallback);
    }
  }

  /**
   * 悬浮框展示
   */
  public void onResume(Activity activity) {
    // Goes through getInstance, which is this same singleton, to show the float window when the
    // host activity resumes; onPause hides it.
    getInstance().showFloatView(activity);
  }

  /**
   * 悬浮框关闭
   */
  public void onPause(Activity activity) {
    getInstance().hideFlowView(activity);
  }

  /**
   * 获取用户信息
   */
  public LdUserInfo getUserInfo() {
    if (impl != null) {
      return impl.getUserInfo();
    }
    return null;
  }

  /**
   * Unlike most methods, the three verifyIdCard overloads call impl without a null check, so init
   * must have completed first.
   */
  public void verifyIdCard(VerifyIdCardListener verifyCardListener) {
    impl.showVerifyDialog(verifyCardListener);
  }

  public void verifyIdCard(boolean closeHidden, VerifyIdCardListener verifyCardListener) {
    impl.showVerifyDialog(verifyCardListener, closeHidden);
  }
  public void verifyIdCard(Activity activity,boolean closeHidden, VerifyIdCardListener verifyCardListener) {
    impl.showVerifyDialog(activity, closeHidden,verifyCardListener);
  }

  /**
   * Returns false before init and after DoRelease; otherwise the answer comes from the
   * implementation.
   */
  public boolean isInit() {
    if (impl == null) {
      return false;
    }
    return impl.isInit();
  }

  public void showUserCenter() {
    if (impl != null) {
      impl.createPopWindow(null);
    }
  }


  public void hideFloat() {
    if (impl != null) {
      impl.hideFloat();
    }
  }
  public boolean isLogin() {
    if (impl == null) {
      return false;
    }
    return impl.isLogin();
  }

  /**
   * 关闭所有dialog 并回收资源
   */
  public void closeDialog() {
    if (impl != null) {
      impl.closeDialog();
    }
  }

  /**
   * 页面跳转
   */
  public void jumpPage(Context context, String url,
      int urlScene) {
    if (impl != null) {
      impl.jumpPage(context, url, urlScene);
    }
  }

  /**
   * 设置用户中心显示状态
   */
  public void showUserCenter(boolean visibility) {
    if (impl != null) {
      impl.showUserCenter(visibility);
    }
  }


}
