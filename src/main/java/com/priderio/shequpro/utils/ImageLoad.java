/*
 * Loads images into ImageViews through Glide, always using the application context from App. Paths
 * that start with "http" are loaded as given; other paths are treated as relative and appended to
 * a fixed base address after handleImagePath ensures a leading slash. loadImage and loadHeader
 * supply a default resource for loading and error states, and loadHeader also crops the result to
 * a circle.
 */
package com.priderio.shequpro.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.priderio.shequpro.R;
import com.priderio.shequpro.app.App;

import java.io.File;

public class ImageLoad {
    private static final String imageUrl = "https://images.example/api/mailUploadFacePhoto";

    /**
     * 加载网络普通图片
     *
     * @param path
     * @param imageView
     */
    public static void loadImage(final String path, ImageView imageView) {
        loadNormalImageHandleUrl(path, imageView, R.mipmap.face_default_icon);
    }
    /**
     * 加载网络圆形头像
     *
     * @param path
     * @param imageView
     */
    public static void loadHeader(final String path, ImageView imageView) {
        loadCircleImageHandleUrl(path, imageView, R.drawable.default_user_icon);
    }


    private static void loadCircleImageHandleUrl(final String path, ImageView imageView, int resid) {
        // A null or empty path loads nothing, so the view keeps whatever it already shows. The
        // prefix check is case-sensitive and also matches "https".
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http")) {
                // The load is skipped when the application context is null.
                if (App.instance().getApplicationContext() != null)
                    loadCircleImage(path, imageView, resid);
            } else {
                if (App.instance().getApplicationContext() != null)
                    loadCircleImage(imageUrl + handleImagePath(path), imageView, resid);
            }
        }
    }

    /**
     * 加载圆形缩略图
     *
     * @param path
     * @param imageView
     */
    public static void loadCircleImage(final String path, ImageView imageView, int resid) {

        // The same resource is shown as the placeholder while loading and as the error image if
        // the load fails.
        RequestOptions options = new RequestOptions().centerCrop().error(resid).placeholder(resid);
        // Makes the loaded image draw as a circle.
        options.transforms(new CircleCrop());
        Glide.with(App.instance().getApplicationContext())
                .load(path)
                .apply(options)
                .into(imageView);
    }

    private static void loadNormalImageHandleUrl(final String path, ImageView imageView, int resid) {
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http")) {
                if (App.instance().getApplicationContext() != null)
                    loadNormalImage(path, imageView, resid);
            } else {
                if (App.instance().getApplicationContext() != null)
                    loadNormalImage(imageUrl + handleImagePath(path), imageView, resid);
            }
        }
    }

    /**
     * 加载普通图片
     *
     * @param path
     * @param imageView
     */
    public static void loadNormalImage(final String path, ImageView imageView, int resid) {

        RequestOptions options = new RequestOptions().centerCrop().error(resid).placeholder(resid);
        Glide.with(App.instance().getApplicationContext())
                .load(path)
                .apply(options)
                .into(imageView);
    }

    /**
     * Unlike the other loaders, an empty path shows the bundled icon instead of leaving the view
     * unchanged, and no placeholder or error image is set.
     */
    public static void loadImageSend(final String path, ImageView imageView) {
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("http")) {
                RequestOptions options = new RequestOptions();
                Glide.with(App.instance().getApplicationContext())
                        .load(path)
                        .apply(options)
                        .into(imageView);
            } else {
                //拼接图片路径
                RequestOptions options = new RequestOptions();
                Glide.with(App.instance().getApplicationContext())
                        .load(imageUrl + handleImagePath(path))
                        .apply(options)
                        .into(imageView);
            }
        } else {
            RequestOptions options = new RequestOptions();
            Glide.with(App.instance().getApplicationContext())
                    .load(R.mipmap.wechat_icon)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Adds a slash only when one is missing: "img/a.png" becomes "/img/a.png", "/img/a.png" stays
     * as it is, and null becomes "/".
     */
    private static String handleImagePath(String path) {
        String url = path == null ? "" : path;
        return (url.startsWith("/") ? "" : "/") + url;
    }


    public static void loadImageFile(String filePath, ImageView imageView) {
        // Loads a local file; an empty path loads nothing.
        if (!TextUtils.isEmpty(filePath)) {
            Glide.with(App.instance().getApplicationContext())
                    .load(new File(filePath))
                    .into(imageView);
        }
    }
}
