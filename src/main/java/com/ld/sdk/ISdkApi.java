/*
 * Declares the operations an SDK implementation offers a game: initialisation, entering a game,
 * login, payment, the float window, user center, exit, release, user authorisation and ID card
 * verification dialogs. Outcomes of the interactive calls come back through the callback or
 * listener passed to each one. isInit, isLogin and getUserInfo report state directly.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.UserEmpowerCallback;
import com.ld.sdk.account.api.VerifyIdCardListener;

public interface ISdkApi {

    void init(Activity activity, LdInfo ldInfo,TestHostInfo testHostInfo, InitCallBack callback);

    void enterGame(Context context, LdGameInfo ldGameInfo, EntryCallback entryCallback);


    void showLoginView(Activity activity, boolean isPortrait, LoginCallBack loginCallBack);


    boolean isInit();

    boolean isLogin();

    void showFloatWindow(Activity activity, boolean show);

    void hideFloat();

    void jumpPage(Context context, String type, int from);


    void showChargeView(Activity activity, LdPayInfo info, PayCallback callback);

    LdUserInfo getUserInfo();

    void showUserCenter(boolean isPortrait);

    void createPopWindow(String txt);

    void closeDialog();

    void showExitView(Activity activity, ExitCallBack exitCallBack);

    void onResultPhoneStatePermissions();

    void DoRelease(Activity activity);

    void checkUserEmpower(Activity activity, String empowerUrl, UserEmpowerCallback callback);

    void showVerifyDialog(Activity context, boolean closeHidden, VerifyIdCardListener listener);

    /**
     * The three showVerifyDialog overloads differ only in whether an Activity and the closeHidden
     * flag are supplied with the listener.
     */
    void showVerifyDialog(VerifyIdCardListener listener, boolean closeHidden);

    void showVerifyDialog(VerifyIdCardListener verifyListener);
}
