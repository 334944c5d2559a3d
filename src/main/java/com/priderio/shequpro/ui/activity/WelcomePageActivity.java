/*
 * Splash screen that asks for camera and audio permissions, registers the device with the server,
 * then after a delay moves on to login or to fetching the messaging token. Registration starts at
 * once when both permissions are already granted; otherwise it starts from PermissionUtils'
 * success callback, which depends on onRequestPermissionsResult passing results through.
 * getAuthorization fills id and device_id as a side effect, so it must run before the request
 * parameters are built. Every response path, errors included, ends in the same delayed branch.
 */
package com.priderio.shequpro.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.priderio.baselibrary.util.Utils;
import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.RegistResultBean;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.utils.AppSetting;
import com.priderio.shequpro.utils.LoginUtils;
import com.priderio.shequpro.utils.PermissionUtils;
import com.google.gson.Gson;

// 启动页：申请权限并注册设备
public class WelcomePageActivity extends BaseActivity {

    /**
     * Passed to PermissionUtils, which matches it when results are passed through.
     */
    private static final int PERMISSION_REQUEST_CODE = 6000;
    private String TAG = "WelcomePageActivity";
    private PermissionUtils permissionUtils;

    /**
     * Set only in getAuthorization, then sent as request parameters.
     */
    private String id;
    private String device_id;

    @Override
    public int bindLayout() {
        return R.layout.activity_welcome_page;
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public void initData(Bundle bundle) {


    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {


    }

    @Override
    public void doBusiness() {
        checkVideoPerMisson();
    }

    private void checkVideoPerMisson() {
         permissionUtils = new PermissionUtils(this);
        String[] permissions = new String[] {
                PermissionUtils.CAMERA,
                PermissionUtils.AUDIO};
        //相机、录音权限
        permissionUtils.askActivityPermission(permissions, PERMISSION_REQUEST_CODE);
        // If both are already granted, registration runs now; otherwise it waits for the listener
        // below.
        if (permissionUtils.checkPermission(permissions)) {
            registDevice();
        }
        permissionUtils.registerPermissionListener(new PermissionUtils.IPermissionFinish() {
            @Override
            public void permissionSuccess() {
                registDevice();
            }
        });
    }

    private void registDevice() {
        try {
            // Must run before the builder, because it assigns id and device_id, which would
            // otherwise still be null when set as parameters.
            String authorization = getAuthorization();
            String version_name = Utils.getVersionName(this);


            XRetrofitUtils.Builder builderService = new XRetrofitUtils.Builder()
                    .setUrl("https://community.example/api/registerDevice")
                    .setParams("id",id)
                    .setParams("device_id",device_id)
                    .setParams("push_id","")
                    .setParams("push_platform", "Android")
                    .setParams("push_channel", "2")
                    .setParams("app_type", "2")
                    .setParams("app_channel", "1")
                    .setParams("app_version", version_name)
                    .setParams("sysver", Utils.getSdkVersion());
            builderService.build().AsynPostDevice(authorization,new XRetrofitUtils.OnResultListener() {
                @Override
                public void onSuccess(String response) {

                    if (!TextUtils.isEmpty(response)) {
                        RegistResultBean resultBean = new Gson().fromJson(response, RegistResultBean.class);
                        // The id is saved under APPVERID only when the response parses and carries
                        // a non-empty id; otherwise the stored value stays as it was.
                        if (resultBean!=null&&!TextUtils.isEmpty(resultBean.getId())){
                            AppSetting.putString("APPVERID",resultBean.getId());
                        }
                    }
                    // After a 3 second splash delay, a missing token leads to login and
                    // anything else to fetching the messaging token. A device left without
                    // an id moves on too, and registers again on the next start.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(CommonData.getToken())){
                                LoginSecActivity.startLoginActivity(WelcomePageActivity.this);
                                finish();
                            }else {
                                LoginUtils.getTxToken(WelcomePageActivity.this,false);
                            }
                        }
                    }, 3000);
                }

                @Override
                public void onServerError() {
                    // Each error path reuses onSuccess(null), which skips parsing but still
                    // schedules the delayed navigation.
                    onSuccess(null);
                }

                @Override
                public void onNetWorkError() {
                    onSuccess(null);
                }

                @Override
                public void onNoData(String message) {
                    onSuccess(null);
                }
            });
        }catch (Exception e){
            // A failure while building or sending is only logged, so no navigation is scheduled.
            Log.e( TAG, "registDevice Err" );
            e.printStackTrace();
        }

    }

    /**
     * The hash input is device_id, the fixed app key and id, in that order, joined by underscores;
     * its MD5 is sent as the authorization value.
     */
    private String getAuthorization() {
        id = CommonData.getAppverID();
        device_id = Utils.getUniquePsuedoID();
        String md5String = device_id+"_"+"YOUR_APP_KEY"+"_"+id;
        return Utils.MD5(md5String);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The null check covers results that arrive before checkVideoPerMisson has created
        // permissionUtils; passing results through lets it fire permissionSuccess.
        if (permissionUtils!=null){
            permissionUtils.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    public void onWidgetClick(View view) {

    }

}
