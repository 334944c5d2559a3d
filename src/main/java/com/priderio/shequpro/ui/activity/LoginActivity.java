/*
 * Runs the WeChat sign-in screen. doBusiness registers the WeChat API and wires the clicks; the
 * login button sends an auth request only when the agreement box is checked and WeChat is
 * installed. On each resume, a non-empty Constants.WECHAT_CODE is consumed and posted to the
 * backend. A returned token is stored and the login continues through LoginUtils.getTxToken; a
 * missing token opens BindPhoneActivity, whose BIND_SUCCESS_RESULT closes this screen. The static
 * startLoginActivity clears the stored credentials before launching a fresh login task.
 */
package com.priderio.shequpro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priderio.shequpro.Constants;
import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.LoginBean;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.utils.AppSetting;
import com.priderio.shequpro.utils.LoginUtils;
import com.priderio.shequpro.utils.ToastUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 登录入口Activity
 */

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Created in initWeiXin with this activity as its context, so it is held by this instance only.
     */
    private IWXAPI api;
    private RelativeLayout rl_wechat_login;
    private TextView tv_user_agreement, tv_privacy_policy;
    private CheckBox cb_login_agreement;
    private RelativeLayout rl_progress_all;

    @Override
    protected void onStart() {
        // Makes the status and navigation bars translucent on every start; the flags need API 19,
        // hence the version check.
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 启动LoginActivity
     */
    public static void startLoginActivity(Context context) {
        // Wipes the stored TX_USER_ID and TX_USER_SIG and the authorization and identity held by
        // CommonData, then starts LoginSecActivity. The flags clear the existing task, so Back
        // cannot return to screens from the old session.
        AppSetting.putString("TX_USER_ID", "");
        AppSetting.putString("TX_USER_SIG", "");
        CommonData.setAuthorization("");
        CommonData.setIdentity("");
        Intent intent = new Intent(context, LoginSecActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        rl_wechat_login = fvbi(R.id.rl_wechat_login);
        cb_login_agreement = fvbi(R.id.cb_login_agreement);
        tv_user_agreement = fvbi(R.id.tv_user_agreement);
        tv_privacy_policy = fvbi(R.id.tv_privacy_policy);
        rl_progress_all = fvbi(R.id.rl_progress_all);
    }

    @Override
    public void initData(Bundle bundle) {
        if (getIntent().getExtras() == null) {
        }
    }

    @Override
    public void doBusiness() {
        setCHAT_SWITCH(false);

        setWindowStatusBarColor(R.color.white);

        initWeiXin();

        rl_wechat_login.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);
        tv_privacy_policy.setOnClickListener(this);
    }

    private void initWeiXin() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.rl_wechat_login:
                // Checked in order: the agreement box first, then WeChat availability, and only
                // then the auth request.
                if (cb_login_agreement.isChecked()) {
                    if (isWXAppInstalledAndSupported()) {
                        SendAuth.Req req = new SendAuth.Req();
                        // Asks for the user-info scope, and the state string is returned with
                        // WeChat's response.
                        req.scope = "snsapi_userinfo";
                        req.state = "getuserinfo";
                        api.sendReq(req);
                    } else {
                        ToastUtils.showMessage(R.string.wechat_no_install);
                    }
                } else {
                    ToastUtils.showMessage(R.string.read_agreement);
                }
                break;
            case R.id.tv_user_agreement:
                Bundle bundle = new Bundle();
                // Type "1" opens the user agreement, and the privacy policy below uses "2", both
                // in AgreementActivity.
                bundle.putString("type", "1");
                toClass(this,AgreementActivity.class,bundle);
                break;
            case R.id.tv_privacy_policy:
                Bundle privacyBundle = new Bundle();
                privacyBundle.putString("type", "2");
                toClass(this,AgreementActivity.class,privacyBundle);
                break;
        }
    }

    /**
     * @return 判断是否安装微信
     */
    private boolean isWXAppInstalledAndSupported() {
        return api.isWXAppInstalled() && api.isWXAppInstalled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a successful bind from any request closes the login
        // screen.
        if (resultCode == LoginUtils.BIND_SUCCESS_RESULT) {
            finish();
        }
    }

    /**
     * 微信授权之后会给这个接口某个参数，然后 后端拿这个参数去请求拿到token
     */
    private void wechatLogin(String code) {
        // Exchanges the WeChat auth code for a backend login, and every callback hides the
        // progress overlay started in onResume.
        XRetrofitUtils.Builder builder = new XRetrofitUtils.Builder();
        builder.setUrl("https://api.example/api/auth/applogin")
                .setParams("code", code).build().AsynPost(new XRetrofitUtils.OnResultListener() {

            @Override
            public void onNetWorkError() {
                Logger.e("WXEntryActivity", "onNetWorkError");
                hideProgress();
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // Gson returns null for an empty body, which leads to the login-error toast.
                LoginBean loginBean = gson.fromJson(result, LoginBean.class);
                if (loginBean != null) {
                    // An empty token means the WeChat account still needs a phone binding, so the
                    // parsed response is handed to the bind screen.
                    if (TextUtils.isEmpty(loginBean.getToken())) {
                        Intent bindIntent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("login_info", loginBean);
                        bindIntent.putExtras(bundle);
                        startActivityForResult(bindIntent, 1000);
                    } else {
                        // The token is stored before LoginUtils.getTxToken continues the login.
                        CommonData.setAuthorization(loginBean.getToken());

                        LoginUtils.getTxToken(LoginActivity.this, true);
                    }
                } else {
                    ToastUtils.showMessage(R.string.wechat_login_err);
                }
                hideProgress();
            }

            @Override
            public void onNoData(String msg) {
                Logger.e("WXEntryActivity", "onNoData");
                hideProgress();
            }

            @Override
            public void onServerError() {
                Logger.e("WXEntryActivity", "onServerError");
                hideProgress();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The code is cleared right after the request starts, so a later resume does not post the
        // same code again.
        if (!TextUtils.isEmpty(Constants.WECHAT_CODE)) {
            showProgress();
            wechatLogin(Constants.WECHAT_CODE);
            Constants.WECHAT_CODE = "";
        }
    }

    /**
     * 显示加载进度
     */
    private void showProgress() {
        // Covers the screen while the backend login is in flight.
        rl_progress_all.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载进度
     */
    private void hideProgress() {
        rl_progress_all.setVisibility(View.GONE);
    }
}
