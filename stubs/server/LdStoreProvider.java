/*
 * Stand-in for the LD store app's shared content provider (authority com.android.flysilkworm.app.shared), through
 * which com.ld.sdk.account.utils.ProviderUtils shares the saved accounts between LD games. Only call() is used:
 * "exist" answers a Bundle (the store is installed), "read" gives the kept user_info (the encrypted account list),
 * "write" keeps arg as the new user_info, "version" gives the store's version. A test registers it as the store's
 * package com.android.flysilkworm serves it (the SDK talks only to that package's provider): a ProviderInfo for the
 * authority added to the package manager, then Robolectric.buildContentProvider(LdStoreProvider.class).create(info).
 */
package server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class LdStoreProvider extends ContentProvider {
    public static final int VERSION = 33310;
    public String userInfo = "";

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle answer = new Bundle();
        if (method.equals("read"))
            answer.putString("user_info", userInfo);
        else if (method.equals("write"))
            userInfo = arg;
        else if (method.equals("version"))
            answer.putInt("version", VERSION);
        else if (!method.equals("exist"))
            return null;
        return answer;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
