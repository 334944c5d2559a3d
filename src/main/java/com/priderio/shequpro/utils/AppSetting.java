/*
 * Thin wrapper over one private SharedPreferences file, fetched from App.instance() on every call,
 * with a sign-out that removes a fixed list of keys.
 */
package com.priderio.shequpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.priderio.shequpro.app.App;

/**
 * Key/value settings of the app (SharedPreferences); a missing key reads as "".
 */
public class AppSetting {
    private static final String NAME = "app_setting";
    /** 登录相关的数据，退出登录时清除 */
    private static final String[] SIGN_IN_KEYS = {"TOKEN", "IDENTITY", "TX_USER_ID", "TX_USER_SIG",
            "TX_USER_ACCOUNT", "USER_NAME", "USER_ICON", "ADDRESS_NAME"};

    private static SharedPreferences sp() {
        return App.instance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background; the new value is visible to getString at once.
        sp().edit().putString(key, value).apply();
    }

    /**
     * 退出登录：清除登录信息，保留设备注册id等设备数据
     */
    public static void exit() {
        SharedPreferences.Editor editor = sp().edit();
        // Keys not in the list, such as APPVERID, survive sign-out.
        for (String key : SIGN_IN_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }
}
