/*
 * Input checks that run before account requests are sent. Most methods return an empty string when
 * the input passes and otherwise the prompt for the first failing field. checkLogin reports
 * through the LoginListener instead, and the password and nickname checks show a toast and return
 * a boolean. Everywhere here, a value that is null or only whitespace counts as missing.
 */
package com.ld.sdk.account.api;

import android.content.Context;

import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.common.util.LdToastUitl;

/**
 * 请求前的参数校验；返回空字符串表示通过，否则为提示信息
 */
public class VerifyDesc {

    private static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * 按登录方式检查必填参数，不通过时回调 1004
     */
    public static boolean checkLogin(LoginInfo loginInfo, LoginListener listener) {
        String mode = loginInfo.loginmode;
        String message = "";
        if (isEmpty(mode)) {
            message = "登录方式错误！";
        } else if (mode.equals("username") || mode.equals("quick")) {
            // The username is checked before the password, so when both are blank the prompt asks
            // for the account.
            message = isEmpty(loginInfo.username) ? "请输入账号" : isEmpty(loginInfo.password) ? "请输入密码" : "";
        } else if (mode.equals("phone")) {
            message = phoneValidation(loginInfo.phone);
            // The code is checked only after the phone passes, so a bad number hides a missing
            // code.
            if (message.equals("") && isEmpty(loginInfo.auth)) {
                message = "请输入验证码";
            }
        } else if (mode.equals("auto")) {
            message = isEmpty(loginInfo.uid) || isEmpty(loginInfo.auth) ? "登录信息已失效，请重新登录" : "";
        } else if (mode.equals("oneclickphone") || mode.equals("qq") || mode.equals("wechat")) {
            message = isEmpty(loginInfo.auth) ? "授权信息为空" : "";
        }
        // A mode not listed above keeps an empty message and passes without any field check.
        if (!message.equals("")) {
            listener.callback(1004, message, null);
            return false;
        }
        return true;
    }

    public static String accountRegister(String userName, String password, String confirmPassword) {
        if (isEmpty(userName)) {
            return "请输入账号";
        }
        if (isEmpty(password)) {
            return "请输入密码";
        }
        // A null confirmPassword skips the match check; the passwords are compared exactly,
        // without trimming, so "abc " does not match "abc".
        if (confirmPassword != null && !confirmPassword.equals(password)) {
            return "两次输入的密码不一致";
        }
        return "";
    }

    public static String phoneValidation(String phone) {
        if (isEmpty(phone)) {
            return "请输入手机号";
        }
        // matches needs the whole string to be 1 followed by ten digits, so "13800138000" passes,
        // while "+8613800138000" or a number with a leading space fails.
        return phone.matches("1\\d{10}") ? "" : "手机号格式错误";
    }

    public static String phoneAndCodeValidation(String phone, String code) {
        String message = phoneValidation(phone);
        if (message.equals("") && isEmpty(code)) {
            return "请输入验证码";
        }
        return message;
    }

    public static String phoneAndCodePasswordValidation(String phone, String password, String code) {
        // The checks run in order phone, code, new password, so only the first problem is
        // reported.
        String message = phoneAndCodeValidation(phone, code);
        if (message.equals("") && isEmpty(password)) {
            return "请输入新密码";
        }
        return message;
    }

    /**
     * The name is checked before the card number, so with both wrong the name prompt wins.
     */
    public static String verifyIdCard(String card, String realName) {
        if (isEmpty(realName)) {
            return "请输入真实姓名";
        }
        // Accepts 15 digits, or 17 digits plus a digit or X/x; only the shape is tested, not the
        // check digit or the date inside.
        if (card == null || !card.matches("\\d{15}|\\d{17}[\\dXx]")) {
            return "请输入正确的身份证号码";
        }
        return "";
    }

    /**
     * 新密码校验，不通过时提示
     */
    public static boolean passwordValidation(Context context, String password, String confirmPassword) {
        String message = "";
        if (isEmpty(password)) {
            message = "请输入新密码";
        } else if (confirmPassword != null && !confirmPassword.equals(password)) {
            message = "两次输入的密码不一致";
        }
        if (!message.equals("")) {
            LdToastUitl.ToastMessage(context, message);
            return false;
        }
        return true;
    }

    /**
     * 昵称校验，不通过时提示
     */
    public static boolean nickNameValidation(Context context, String nickName) {
        if (isEmpty(nickName)) {
            LdToastUitl.ToastMessage(context, "昵称不能为空");
            return false;
        }
        return true;
    }
}
