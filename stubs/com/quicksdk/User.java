/* Stand-in for the QuickSDK channel SDK (sign-in and billing are not rebuilt). */
package com.quicksdk;

import android.app.Activity;
import android.text.TextUtils;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Login signs in the user set with setSignInUser (by the start or a test) and refuses an empty one;
 * logout and role upload record what they get.
 */
public class User {
    private static final User instance = new User();
    private String signInUser;
    public UserInfo current;
    public GameRoleInfo lastRole;
    public boolean lastRoleCreate;

    public static User getInstance() {
        return instance;
    }

    public void setSignInUser(String uid) {
        signInUser = uid;
    }

    public void login(Activity activity) {
        if (TextUtils.isEmpty(signInUser)) {
            QuickSDK.getInstance().loginNotifier.onFailed("no user to sign in", "");
            return;
        }
        current = new UserInfo(signInUser, UUID.randomUUID().toString());
        QuickSDK.getInstance().loginNotifier.onSuccess(current);
    }

    public void logout(Activity activity) {
        if (current == null) {
            QuickSDK.getInstance().logoutNotifier.onFailed("not logged in", "");
            return;
        }
        current = null;
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreateRole) {
        lastRole = info;
        lastRoleCreate = isCreateRole;
    }
}
