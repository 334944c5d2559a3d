/*
 * Static helpers that keep no shared state: an MD5 hex digest, a device id derived from Build
 * fields, the app's version name, the API level as text, and a call that opens the dialer.
 */
package com.priderio.baselibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Utils {

    /** 32位小写MD5 */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 keeps the digest positive, and %032x pads with leading
            // zeros. So a digest whose first byte is 0x0f still yields 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 由设备硬件信息生成的设备id，无需权限，同一设备不变 */
    public static String getUniquePsuedoID() {
        // Each Build string adds the last digit of its length, e.g. a 12-character BOARD adds "2".
        String devIDShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        // Both halves of the UUID come from string hash codes, so the same Build values always
        // give the same id.
        return new UUID(devIDShort.hashCode(), (Build.HARDWARE + Build.FINGERPRINT).hashCode()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields an empty string rather than null.
            return "";
        }
    }

    /** 系统版本号（API level） */
    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** 打开拨号界面 */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
