/*
 * Lets the user choose a face photo, preview it and upload it, then hands the uploaded image's
 * path back to the calling screen. The bundle supplies a user id and an optional existing image,
 * which is loaded into the preview. Tapping the face area or the choose button first requests
 * storage and camera permission through PermissionUtils. Once permission is granted, ImageChoose
 * shows the picker and reports back through two callbacks: a local path, which updates the preview
 * and hints, and a server result, which ends the screen. Permission and activity results are
 * forwarded to PermissionUtils and ImageChoose.
 */
package com.priderio.shequpro.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.FaceImageBean;
import com.priderio.shequpro.utils.ImageChoose;
import com.priderio.shequpro.utils.ImageLoad;
import com.priderio.shequpro.utils.PermissionUtils;
import com.priderio.shequpro.utils.ToastUtils;
import com.google.gson.Gson;

public class FaceRecognitionActivity extends BaseActivity {
    private ImageView iv_back_arror, iv_face_img, iv_choice_success;
    private TextView tv_title;
    private RelativeLayout rl_face_all;
    protected PermissionUtils permissionUtils;
    private ImageChoose imageChoose;
    private Button bt_reupload_img, bt_choice_imgs, bt_load_img;
    private LinearLayout ll_upload_hint, ll_choice_success_hint;
    /**
     * choiceImg holds the currently selected image, either the passed-in default or a local path;
     * upload is attempted only while both it and userId are non-empty.
     */
    private String choiceImg, userId;


    @Override
    public void initData(Bundle bundle) {
        userId = bundle.getString("userId");
        // A non-empty defaultIcon counts as an already chosen image, so it can be uploaded without
        // picking again.
        choiceImg = bundle.getString("defaultIcon");

        if (!TextUtils.isEmpty(choiceImg)) {
            Log.e("1111", choiceImg);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        fvbi(R.id.titlebar).setBackground(null);
        iv_back_arror = fvbi(R.id.iv_back_arror);
        iv_back_arror.setImageResource(R.drawable.ic_back);
        fvbi(R.id.ll_back).setOnClickListener(this);
        tv_title = fvbi(R.id.tv_title);
        rl_face_all = fvbi(R.id.rl_face_all);
        iv_face_img = fvbi(R.id.iv_face_img);
        iv_choice_success = fvbi(R.id.iv_choice_success);
        bt_reupload_img = fvbi(R.id.bt_reupload_img);
        ll_upload_hint = fvbi(R.id.ll_upload_hint);
        ll_choice_success_hint = fvbi(R.id.ll_choice_success_hint);
        bt_choice_imgs = fvbi(R.id.bt_choice_imgs);
        bt_load_img = fvbi(R.id.bt_load_img);

    }

    @Override
    public void doBusiness() {
        tv_title.setText(getResources().getString(R.string.face_recognition_title));
        tv_title.setTextColor(Color.WHITE);
        permissionUtils = new PermissionUtils(this);
        imageChoose = new ImageChoose(this);
        rl_face_all.setOnClickListener(this);
        bt_reupload_img.setOnClickListener(this);
        bt_choice_imgs.setOnClickListener(this);
        bt_load_img.setOnClickListener(this);
        // The preview is cleared before Glide loads into it; skipping the memory and disk caches
        // makes each visit fetch the image again rather than show a cached copy.
        if (!TextUtils.isEmpty(choiceImg)) {
            bt_choice_imgs.setText(getResources().getString(R.string.re_upload));
            iv_face_img.setImageResource(0);
            Glide.with(this).load(choiceImg).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_face_img);
        } else {
            bt_choice_imgs.setText(getResources().getString(R.string.upload_start));
        }
    }

    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_face_all:
                takePhoto();
                break;
            case R.id.bt_reupload_img:
                // Emptying choiceImg blocks the upload button until a new image is picked, and the
                // hint views return to their not-yet-chosen state.
                choiceImg = "";
                iv_choice_success.setVisibility(View.GONE);
                iv_face_img.setImageResource(0);
                ll_upload_hint.setVisibility(View.VISIBLE);
                ll_choice_success_hint.setVisibility(View.GONE);
                break;
            case R.id.bt_choice_imgs:
                takePhoto();
                break;
            case R.id.bt_load_img:
                // With either value empty the tap does nothing, with no message to the user.
                if (!TextUtils.isEmpty(choiceImg) && !TextUtils.isEmpty(userId)) {
                    imageChoose.updateImage(choiceImg, userId);
                }


        }
    }

    private void takePhoto() {
        // The listener is registered before the permission request below, so it is in place when
        // the grant is reported.
        permissionUtils.registerPermissionListener(new PermissionUtils.IPermissionFinish() {
            @Override
            public void permissionSuccess() {
                imageChoose.showChooseCarme(iv_face_img);
                imageChoose.setOnGetImageListener(new ImageChoose.OnGetImageListener() {
                    @Override
                    public void onImageGet(String result) {
                        // The success toast shows even for an empty result; in that case the
                        // screen finishes without setting a result.
                        ToastUtils.showMessage(R.string.upload_success);
                        Intent toResultIntent=new Intent();
                        if (!TextUtils.isEmpty(result)) {
                            // The JSON result's full_path goes back to the caller under "setImag"
                            // with result code 113.
                            FaceImageBean faceImageBean = new Gson().fromJson(result, FaceImageBean.class);
                            toResultIntent.putExtra("setImag",faceImageBean.getFull_path());
                            setResult(113,toResultIntent);
                        }
                        finish();
                    }

                    @Override
                    public void loadLocalImag(String localPath) {
                        // An empty path is ignored, so the previous selection and preview stay as
                        // they were.
                        if (!TextUtils.isEmpty(localPath)) {
                            choiceImg = localPath;
                            iv_choice_success.setVisibility(View.VISIBLE);
                            ll_upload_hint.setVisibility(View.GONE);
                            ll_choice_success_hint.setVisibility(View.VISIBLE);
                            ImageLoad.loadImageFile(localPath, iv_face_img);
                        }
                    }
                });

            }
        });
        String[] permissions = new String[]{PermissionUtils.WRITE_EXTERNAL, PermissionUtils.CAMERA};
        permissionUtils.askActivityPermission(permissions, PermissionUtils.REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PermissionUtils sees the outcome of the request started in takePhoto.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so ImageChoose receives the result of whatever it launched from the picker.
        imageChoose.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_face_recognition;
    }
}
