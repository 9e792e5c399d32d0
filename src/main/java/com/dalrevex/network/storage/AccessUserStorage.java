package com.dalrevex.network.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrevex.bean.UnionUser;
import com.google.gson.Gson;

/**
 * The logged-in user, kept in the app's preferences.
 */
public class AccessUserStorage {

    private static final String KEY = "auth_user";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("union_user", Context.MODE_PRIVATE);
    }

    /**
     * The stored user; never null, an empty user when nobody is logged in.
     */
    public static UnionUser getAuthUser(Context context) {
        UnionUser user = new Gson().fromJson(preferences(context).getString(KEY, null), UnionUser.class);
        return user == null ? new UnionUser() : user;
    }

    /**
     * Stores the user; null clears it.
     */
    public static void setAuthUser(Context context, UnionUser user) {
        preferences(context).edit().putString(KEY, user == null ? null : new Gson().toJson(user)).apply();
    }
}
