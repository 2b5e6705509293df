/*
 * Callback that hands a UserBirthdayInfo result back to its caller.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.entry.info.UserBirthdayInfo;

public interface BirthdayCardListener {
    void callback(UserBirthdayInfo info);
}
