/*
 * Maps a tapped account-list row to the user at the same position and passes it to the login
 * page's selectAccount, so the list must follow the adapter's row order.
 */
package com.ld.sdk.account.ui.stackview;

import android.view.View;
import android.widget.AdapterView;

import com.ld.sdk.account.entry.info.PublicUserInfo;

import java.util.List;

class AccountSelectListener implements AdapterView.OnItemClickListener {
    final AccountLoginView page;
    final List<PublicUserInfo> users;

    AccountSelectListener(AccountLoginView page, List<PublicUserInfo> users) {
        this.page = page;
        this.users = users;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        page.selectAccount(users.get(position));
    }
}
