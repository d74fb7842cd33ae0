/*
 * Stores one account as Gson JSON under a single key in a private preferences file and reads it
 * back. One shared instance serves the whole app. Each read parses the stored JSON afresh, so
 * changes to a returned Account are kept only once setActiveAccount is called with it.
 */
package com.landalia.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.landalia.entity.Account;

/**
 * Keeps the active account in SharedPreferences.
 */
public class AccountPersist {
    private static final String SP_NAME = "account";
    private static final String KEY_ACTIVE = "active_account";
    private static AccountPersist instance;
    private final Gson gson = new Gson();

    public static synchronized AccountPersist getInstance() {
        if (instance == null) {
            instance = new AccountPersist();
        }
        return instance;
    }

    /** A copy of the stored active account, or null when none is stored. */
    public Account getActiveAccountInfo(Context context) {
        String json = prefs(context).getString(KEY_ACTIVE, null);
        return json == null ? null : gson.fromJson(json, Account.class);
    }

    public void setActiveAccount(Context context, Account account) {
        // apply writes to disk in the background, but the next read already sees the new value.
        prefs(context).edit().putString(KEY_ACTIVE, gson.toJson(account)).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
