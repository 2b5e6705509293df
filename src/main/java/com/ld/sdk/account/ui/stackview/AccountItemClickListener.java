/*
 * Handles a tap on a saved phone account in the login page's dropdown. The chosen number goes into
 * the account field, the list closes, the caret moves to the end and that account's avatar is
 * shown.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;
import android.widget.AdapterView;

import com.ld.sdk.account.entry.info.PublicUserInfo;

import java.util.List;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final PhoneLoginView page;
    final List<PublicUserInfo> accounts;
    AccountItemClickListener(PhoneLoginView page, List<PublicUserInfo> users) {
        this.page = page;
        this.accounts = users;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is read against the list the page passed in, which is the same list it gave the
        // adapter.
        PublicUserInfo info = this.accounts.get(position);
        this.page.accountInput.requestFocus();
        this.page.accountInput.setText(info.phoneNumber);
        // Passing true always takes the closing branch of toggleAccountList.
        this.page.toggleAccountList(true);
        try {
            if (this.page.accountInput.getTextContent().length() > 1) {
                this.page.accountInput.setSelection(this.page.accountInput.getText().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.page.showAccountInfo(info);
    }
}
