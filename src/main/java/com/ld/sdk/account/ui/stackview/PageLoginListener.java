/*
 * Routes login results for the scan-code login page. Code 2 goes straight to UserAccountMgr
 * whatever the page state. Every other code is handled only while the page is still waiting for a
 * login and its activity is alive. A success that carries a session goes to handleLoginResult,
 * with the step chosen by whether the account has a phone. Other codes restore the buttons,
 * schedule another autoLoginRunnable attempt, fake a click tagged 11 on the page's shared
 * listener, or toast the message.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.common.util.LdToastUitl;

class PageLoginListener implements LoginListener {
    final ScanCodeLoginView page;

    PageLoginListener(ScanCodeLoginView page) {
        this.page = page;
    }

    @Override
    public void callback(int resultCode, String message, Session data) {
        if (resultCode == 2) {
            UserAccountMgr.getInstance().notifyLoginResult(resultCode, message, data);
        } else if (this.page.loginPending && this.page.activity != null && !this.page.activity.isFinishing()) {
            if (resultCode == 1000 && data != null) {
                int step = data.hasPhone ? BaseStackView.OPERATE_USER_LOGIN : BaseStackView.OPERATE_PHONE_LOGIN;
                this.page.handleLoginResult(this.page.activity, step, resultCode, message, data, this.page.clickListener);
            } else {
                switch (resultCode) {
                    case 20:
                        this.page.getCodeView.setVisibility(View.VISIBLE);
                        this.page.loadingView.setVisibility(View.INVISIBLE);
                        this.page.loginButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        LdToastUitl.ToastMessage(this.page.activity, message);
                        break;
                    case 22:
                    case 1001:
                        // Codes 22 and 1001 post another autoLoginRunnable attempt on the page
                        // handler, 2000 ms later.
                        this.page.handler.postDelayed(this.page.autoLoginRunnable, 2000L);
                        break;
                    case 23:
                    case 29:
                        // A throwaway view tagged 11 is clicked so the shared click listener
                        // treats it like a control with that tag. Code 29 then toasts the server
                        // message; code 23 toasts a fixed cancel text.
                        View view = new View(this.page.activity);
                        view.setTag(Integer.valueOf(11));
                        view.setOnClickListener(this.page.clickListener);
                        view.performClick();
                        if (resultCode == 29) {
                            LdToastUitl.ToastMessage(this.page.activity, message);
                        } else {
                            LdToastUitl.ToastMessage(this.page.activity, "登录授权取消");
                        }
                        break;
                    case 24:
                        // Code 24 hides the get-code and register controls, shows the loading view
                        // and retries after 1500 ms.
                        this.page.getCodeView.setVisibility(View.INVISIBLE);
                        this.page.registerView.setVisibility(View.INVISIBLE);
                        this.page.loadingView.setVisibility(View.VISIBLE);
                        this.page.loginButton.setVisibility(View.INVISIBLE);
                        this.page.handler.postDelayed(this.page.autoLoginRunnable, 1500L);
                }
            }

        }
    }
}
