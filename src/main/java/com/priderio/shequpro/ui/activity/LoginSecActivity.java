/*
 * Runs the login screen, with two ways in: phone number plus password, or authorization through
 * the WeChat SDK. Both paths end in loginToNext, which parses the server reply into a LoginBean.
 * With no token, it opens BindPhoneActivity for a result. With a token, it stores the token and
 * calls LoginUtils.getTxToken. A WeChat request is sent from onWidgetClick, and the code that
 * comes back is read in onResume from the static Constants.WECHAT_CODE. That code is posted by
 * wechatLogin, and the covering progress layout stays shown until a reply or failure hides it.
 */
package com.priderio.shequpro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priderio.baselibrary.util.Utils;
import com.priderio.shequpro.Constants;
import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.LoginBean;
import com.priderio.shequpro.common.CommonBaseUrl;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.utils.AppSetting;
import com.priderio.shequpro.utils.LoginUtils;
import com.priderio.shequpro.utils.RegexUtils;
import com.priderio.shequpro.utils.ToastUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class LoginSecActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    private CheckBox cb_login_agreement;
    private TextView tv_user_agreement;
    private TextView tv_privacy_policy;
    private ImageView iv_wechat_login;

    /**
     * Created by initWeiXin during doBusiness. The WeChat click path and
     * isWXAppInstalledAndSupported both dereference it, so they need that setup to have run first.
     */
    private IWXAPI api;

    /**
     * Covering progress layout. onResume shows it before a WeChat code is exchanged; loginToNext,
     * onNoData and onServerError hide it.
     */
    private RelativeLayout rl_progress_all;

    private TextInputEditText tiet_login_phone;

    private TextView tiet_login_pw;

    private TextView tv_login;

    @Override
    public int bindLayout() {
        return R.layout.activity_login_sec;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both translucent flags exist only from API 19 on, so older devices keep their default
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Callable from any Context to force a fresh login: it calls AppSetting.exit, logs out of
     * TUIKit and starts this screen.
     */
    public static void startLoginActivity(Context context) {
        AppSetting.exit();
        // Logout runs asynchronously and both results are ignored, so the new screen starts
        // without waiting for it.
        TUIKit.logout(new IUIKitCallBack() {

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }

            @Override
            public void onSuccess(Object data) {
            }
        });
        Intent intent = new Intent(context, LoginSecActivity.class);
        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK drops every
        // activity already in the task, so Back cannot return to a logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    @Override
    public void initData(Bundle bundle) {
        if (getIntent().getExtras() == null) {
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, View v) {
        cb_login_agreement = fvbi(R.id.cb_login_agreement);
        tv_user_agreement = fvbi(R.id.tv_user_agreement);
        tv_privacy_policy = fvbi(R.id.tv_privacy_policy);
        rl_progress_all = fvbi(R.id.rl_progress_all);
        iv_wechat_login = fvbi(R.id.iv_wechat_login);
        tiet_login_phone = fvbi(R.id.tiet_login_phone);
        tiet_login_pw = fvbi(R.id.tiet_login_pw);
        tv_login = fvbi(R.id.tv_login);
    }

    @Override
    public void doBusiness() {
        setCHAT_SWITCH(false);
        setWindowStatusBarColor(R.color.white);

        initWeiXin();

        tv_user_agreement.setOnClickListener(this);
        tv_privacy_policy.setOnClickListener(this);
        iv_wechat_login.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    private void initWeiXin() {
        String wechat_appid = "YOUR_WECHAT_APP_ID";
        // The final false turns off the SDK's signature check. registerApp must run with the same
        // app id before sendReq can reach the WeChat app.
        api = WXAPIFactory.createWXAPI(LoginSecActivity.this, wechat_appid, false);
        api.registerApp(wechat_appid);
    }




    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wechat_login:
                // The agreement checkbox gates WeChat login exactly as checkIsEmpty gates phone
                // login; unchecked, only a toast is shown.
                if (cb_login_agreement.isChecked()) {
                    if (isWXAppInstalledAndSupported()) {
                        SendAuth.Req req = new SendAuth.Req();
                        // The scope asks for user info. The state string travels with the request
                        // and comes back with the authorization response.
                        req.scope = "snsapi_userinfo";
                        req.state = "getuserinfo";
                        api.sendReq(req);
                    } else {
                        //未安装微信
                        ToastUtils.showMessage(R.string.wechat_no_install);
                    }
                } else {
                    ToastUtils.showMessage(R.string.read_agreement);
                }
                break;
            case R.id.tv_user_agreement:
                //用户协议
                Bundle bundle = new Bundle();
                // AgreementActivity receives "type": "1" for the user agreement here and "2" for
                // the privacy policy below.
                bundle.putString("type", "1");
                toClass(LoginSecActivity.this, AgreementActivity.class, bundle);
                break;
            case R.id.tv_privacy_policy:
                //隐私政策
                Bundle privacyBundle = new Bundle();
                privacyBundle.putString("type", "2");
                toClass(LoginSecActivity.this, AgreementActivity.class, privacyBundle);
                break;
            case R.id.tv_login ://登陆
                // checkIsEmpty returns true when some check fails and it has already shown its own
                // message, so a request goes out only when every check passes.
                if (!checkIsEmpty()){
                    phoneLogin();
                }
                break;
            default:
                break;
        }
    }

    private void phoneLogin() {
        String phone = tiet_login_phone.getText().toString();
        String pw = tiet_login_pw.getText().toString();
        new XRetrofitUtils.Builder()
                .setUrl(CommonBaseUrl.phoneLogin)
                .setParams("phone", phone)
                .setParams("password", Utils.MD5(pw))
                .build()
                .AsynPost(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onNetWorkError() {
                        Logger.e("WXEntryActivity", "onNetWorkError");
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Success is handled by the same loginToNext as the WeChat path, so both
                        // logins branch the same way on the returned token.
                        loginToNext(result);
                    }

                    @Override
                    public void onNoData(String code) {
                        Logger.e("WXEntryActivity", "onNoData");
                        // Hides the overlay; onNoData and onServerError here both do this.
                        hideProgress();
                    }

                    @Override
                    public void onServerError() {
                        Logger.e("WXEntryActivity", "onServerError");
                        hideProgress();
                    }
                });
    }

    private void loginToNext(String result) {
        // An empty reply body skips all branching and only hides the overlay at the end.
        if (!TextUtils.isEmpty(result)) {
            LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);
            if (loginBean != null) {
                // A bean without a token means the account still needs a phone number. The whole
                // bean is passed on as "login_info" so BindPhoneActivity can finish the login.
                if (TextUtils.isEmpty(loginBean.getToken())) {
                    //去绑定手机号
                    Intent intent = new Intent(LoginSecActivity.this, BindPhoneActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("login_info", loginBean);
                    intent.putExtras(bundle);
                    // The result of this request arrives in onActivityResult, which finishes this
                    // screen on a bind success.
                    startActivityForResult(intent, 1000);
                } else {
                    //登录
                    CommonData.setAuthorization(loginBean.getToken());
                    LoginUtils.getTxToken(LoginSecActivity.this, true);
                }
            } else {
                ToastUtils.showMessage(R.string.wechat_login_err);
            }
        }
        // Runs on every path through this method, including empty and unparsable replies.
        hideProgress();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one message appears. For
     * example, with the agreement unchecked and the phone field empty, only read_agreement is
     * shown.
     */
    private boolean checkIsEmpty() {
        String phone = tiet_login_phone.getText().toString();
        String pw = tiet_login_pw.getText().toString();
        if (!cb_login_agreement.isChecked()) {
            ToastUtils.showMessage(R.string.read_agreement);
            return true;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toastShortMessage(getResources().getString(R.string.phone_empty));
            return true;
        }
        // A non-empty phone number must also pass RegexUtils.isMobileNo; otherwise phone_err is
        // shown.
        if (!RegexUtils.isMobileNo(phone)) {
            ToastUtil.toastShortMessage(getResources().getString(R.string.phone_err));
            return true;
        }
        if (TextUtils.isEmpty(pw)) {
            ToastUtil.toastShortMessage(getResources().getString(R.string.pw_err));
            return true;
        }
        return false;
    }

    private boolean isWXAppInstalledAndSupported() {
        return api.isWXAppInstalled() && api.isWXAppInstalled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared; the request code is not checked.
        if (resultCode == LoginUtils.BIND_SUCCESS_RESULT) {
            finish();
        }
    }

    /**
     * Exchanges the authorization code for a login reply and hands it to loginToNext. Each failure
     * callback hides the overlay shown by onResume.
     */
    private void wechatLogin(String code) {
        new XRetrofitUtils.Builder()
                .setUrl("https://community.example/api/auth/applogin")
                .setParams("code", code)
                .build()
                .AsynPost(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onNetWorkError() {
                        Logger.e("WXEntryActivity", "onNetWorkError");
                        hideProgress();
                    }

                    @Override
                    public void onSuccess(String result) {
                        loginToNext(result);
                    }

                    @Override
                    public void onNoData(String code) {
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
        // An empty value means no code is pending. A non-empty one is posted once, with the
        // overlay covering the screen until a reply.
        if (!TextUtils.isEmpty(Constants.WECHAT_CODE)) {
            showProgress();
            wechatLogin(Constants.WECHAT_CODE);
            // Cleared right after the request starts, so a later resume does not send the same
            // code again.
            Constants.WECHAT_CODE = "";
        }
    }

    private void showProgress() {
        rl_progress_all.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        rl_progress_all.setVisibility(View.GONE);
    }
}
