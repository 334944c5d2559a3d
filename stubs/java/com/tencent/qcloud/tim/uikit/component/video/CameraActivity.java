// Stand-in for Tencent TUIKit's CameraActivity: "takes" a photo by writing a small JPEG into the
// cache dir and hands its path to the static mCallBack, then closes.
package com.tencent.qcloud.tim.uikit.component.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
    public static IUIKitCallBack mCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes a plain 64×48 JPEG, unlike TUIKit, which opens the camera.
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF7DC9E7);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            if (mCallBack != null) {
                mCallBack.onError("CameraActivity", -1, e.getMessage());
            }
            finish();
            return;
        }
        if (mCallBack != null) {
            mCallBack.onSuccess(file.getAbsolutePath());
        }
        finish();
    }
}
