/*
 * Static accessors for the sign-in token, the chosen identity and the device registration id, each
 * stored under a fixed AppSetting key and read back as "" when unset, plus a lookup from house
 * identity codes to their labels.
 */
package com.priderio.shequpro.common;

import com.priderio.shequpro.utils.AppSetting;

/**
 * Sign-in state kept in AppSetting.
 */
public class CommonData {
    private static final String TOKEN = "TOKEN";
    private static final String IDENTITY = "IDENTITY";

    public static String getToken() {
        return AppSetting.getString(TOKEN);
    }

    public static void setAuthorization(String token) {
        AppSetting.putString(TOKEN, token);
    }

    public static String getIdentity() {
        return AppSetting.getString(IDENTITY);
    }

    public static void setIdentity(String identity) {
        AppSetting.putString(IDENTITY, identity);
    }

    /** 设备注册id（启动页注册设备时保存） */
    public static String getAppverID() {
        return AppSetting.getString("APPVERID");
    }

    /** 房屋身份：1 业主，2 家属，3 租客 */
    public static String getHouseIdentity(String identityType) {
        // Codes other than "1", "2" and "3" give ""; a null identityType throws
        // NullPointerException, because a String switch calls hashCode on it.
        switch (identityType) {
            case "1":
                return "业主";
            case "2":
                return "家属";
            case "3":
                return "租客";
            default:
                return "";
        }
    }
}
