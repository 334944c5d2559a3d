/*
 * A caller registers an IPermissionFinish, calls askActivityPermission and forwards the activity's
 * onRequestPermissionsResult here; only permissions not yet held are requested, and success is
 * reported either at once or after every requested one is granted. A denial produces no callback
 * at all.
 */
package com.priderio.shequpro.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions through the activity. When all are held (already, or once the
 * user grants them) the registered IPermissionFinish is told.
 */
public class PermissionUtils {
    public static String CAMERA = Manifest.permission.CAMERA;
    public static String AUDIO = Manifest.permission.RECORD_AUDIO;
    public static String WRITE_EXTERNAL = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static int REQUEST_CODE = 0x100;

    private final Activity activity;
    private IPermissionFinish permissionFinish;
    /**
     * -1 marks that no request from this instance is waiting for its result.
     */
    private int requestCode = -1;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public void registerPermissionListener(IPermissionFinish permissionFinish) {
        this.permissionFinish = permissionFinish;
    }

    public boolean checkPermission(String[] permissions) {
        return denied(permissions).isEmpty();
    }

    public void askActivityPermission(String[] permissions, int requestCode) {
        // Example: asking for CAMERA and RECORD_AUDIO while CAMERA is already held requests only
        // RECORD_AUDIO.
        List<String> denied = denied(permissions);
        if (denied.isEmpty()) {
            // With nothing to ask, success is reported synchronously, before this method returns.
            if (permissionFinish != null) {
                permissionFinish.permissionSuccess();
            }
        } else {
            this.requestCode = requestCode;
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, as is an empty result array, which Android
        // delivers when the request was interrupted.
        if (requestCode != this.requestCode || grantResults.length == 0) {
            return;
        }
        // Cleared before the loop, so a repeated callback with the same code is ignored even if
        // this one ended in a denial.
        this.requestCode = -1;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (permissionFinish != null) {
            permissionFinish.permissionSuccess();
        }
    }

    private List<String> denied(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // 分区存储（Android 10起）下写外部存储不再需要授权
            if (WRITE_EXTERNAL.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public interface IPermissionFinish {
        void permissionSuccess();
    }
}
