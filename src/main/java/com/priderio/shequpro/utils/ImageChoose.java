/*
 * A chosen photo reaches the caller in two steps: the host activity must forward its
 * onActivityResult here, which turns a camera or album result into a local path for loadLocalImag,
 * and only a later updateImage call uploads it. The camera target file is kept in a field between
 * openCamera and the result, so one instance serves one pick at a time.
 */
package com.priderio.shequpro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.priderio.shequpro.retrofithttp.XRetrofitUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a photo or pick one from the album, hands the local file path back through
 * loadLocalImag (the caller shows it in its own view), and uploads a face photo with updateImage,
 * whose reply ({"full_path":...}) comes back through onImageGet.
 */
public class ImageChoose {
    /**
     * Request codes that let onActivityResult tell its own camera and album results apart from the
     * host's other requests.
     */
    private static final int REQUEST_CAMERA = 0x3A1;
    private static final int REQUEST_ALBUM = 0x3A2;
    private static final String FACE_UPLOAD_URL = "https://images.example/api/mailUploadFacePhoto";

    private final Activity activity;
    private OnGetImageListener onGetImageListener;
    /**
     * Set just before the camera is launched and read when its result comes back; each capture
     * gets a new file.
     */
    private File cameraFile;

    public interface OnGetImageListener {
        void onImageGet(String imgUrl);

        void loadLocalImag(String path);
    }

    public ImageChoose(Activity activity) {
        this.activity = activity;
    }

    public void setOnGetImageListener(OnGetImageListener onGetImageListener) {
        this.onGetImageListener = onGetImageListener;
    }

    public void showChooseCarme(ImageView imageView) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    // Item 0 is the camera entry; any other index opens the system picker for
                    // images.
                    if (which == 0) {
                        openCamera();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        activity.startActivityForResult(intent, REQUEST_ALBUM);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void openCamera() {
        // The millisecond timestamp keeps successive captures in the cache directory from
        // overwriting each other.
        cameraFile = new File(activity.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        try {
            // FileProvider throws IllegalArgumentException when the authority is not declared or
            // does not share the cache path; the plain file uri is then used instead.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".uikit.fileprovider", cameraFile);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(cameraFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the picture to the uri and read it back.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Takes only its own camera/album results; any other request is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || onGetImageListener == null) {
            return;
        }
        // A zero-length file means the camera app returned OK without writing a picture, so
        // nothing is reported.
        if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.length() > 0) {
            onGetImageListener.loadLocalImag(cameraFile.getAbsolutePath());
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            // Album picks usually return content uris, which are copied into the cache before the
            // path is passed on.
            onGetImageListener.loadLocalImag(copyToLocal(data.getData()));
        }
    }

    /**
     * A picked content uri is copied into the cache so callers get a real file to show and upload.
     */
    private String copyToLocal(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File out = new File(activity.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            // Any failure, including a null stream from the resolver, yields "", which updateImage
            // later rejects as not a file.
            return "";
        }
    }

    /**
     * Uploads the local photo at path as the face photo of userId.
     */
    public void updateImage(String path, String userId) {
        File file = new File(path);
        // Guards against no photo picked yet and against the "" path from a failed copy.
        if (!file.isFile()) {
            ToastUtils.showMessage("请先选择照片");
            return;
        }
        // The file goes up under the form field face_photo together with userId, and the raw reply
        // text is passed to onImageGet.
        new XRetrofitUtils.Builder()
                .setUrl(FACE_UPLOAD_URL)
                .build()
                .update(file, "face_photo", userId, new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        if (onGetImageListener != null) {
                            onGetImageListener.onImageGet(result);
                        }
                    }

                    @Override
                    public void onServerError() {
                    }

                    @Override
                    public void onNetWorkError() {
                    }

                    @Override
                    public void onNoData(String resultCode) {
                    }
                });
    }
}
