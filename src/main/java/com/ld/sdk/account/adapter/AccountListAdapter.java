/*
 * List adapter for the saved accounts in the login dropdown, showing either phone numbers or
 * usernames. Each row's delete icon removes that account from storage by username, then from the
 * shared list and from the view. Afterwards it tells an optional listener which displayed value
 * went away.
 */
package com.ld.sdk.account.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.common.util.ResourceUtil;

import java.util.List;

/**
 * 登录页已保存账号下拉列表，可删除
 */
public class AccountListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<PublicUserInfo> accounts;
    private final boolean phoneMode;
    private AccountDeletedListener deletedListener;

    /**
     * @param phoneMode true 显示手机号，false 显示用户名
     */
    public AccountListAdapter(Activity activity, List<PublicUserInfo> accounts, boolean phoneMode) {
        this.activity = activity;
        // The list is not copied, so deleting a row also changes the caller's list.
        this.accounts = accounts;
        this.phoneMode = phoneMode;
    }

    public void setOnAccountDeletedListener(AccountDeletedListener listener) {
        this.deletedListener = listener;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled; the name and the click listener are set again on every bind, so a
        // reused row never keeps an old account.
        if (convertView == null) {
            convertView = ResourceUtil.inflateLayout(activity, "ld_login_select_item");
        }
        final PublicUserInfo user = accounts.get(position);
        TextView nameView = (TextView) ResourceUtil.findView(activity, "login_select_account_username", convertView);
        nameView.setText(phoneMode ? user.phoneNumber : user.username);
        ResourceUtil.findView(activity, "delete_account_img", convertView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAccount(user);
            }
        });
        return convertView;
    }

    private void deleteAccount(PublicUserInfo user) {
        // Storage removal always goes by username, even in phone mode where the row shows the
        // phone number.
        AccountFileSystem.getInstance().deleteUser(activity, user.username);
        accounts.remove(user);
        notifyDataSetChanged();
        if (deletedListener != null) {
            // The listener gets the same value the row displayed, so in phone mode it receives the
            // phone number rather than the username.
            deletedListener.onAccountDeleted(phoneMode ? user.phoneNumber : user.username);
        }
    }
}
