/*
 * Two-step phone binding for the account in the "login_info" extra. In STATE 1 the user types a
 * number: the button enables at 11 characters, and a tap validates the number and posts it to the
 * verification-code endpoint. On success STATE becomes 2, a 60-second countdown starts and the
 * view switches to a code input. In STATE 2 the button enables once the code input reports a
 * complete code. A tap then posts the code, phone number and account id to the bind endpoint, and
 * the returned token is stored before the IM token is fetched.
 */
package com.priderio.shequpro.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priderio.baselibrary.widgets.view.PhoneCode;
import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.LoginBean;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.utils.CountDownTimerUtils;
import com.priderio.shequpro.utils.LoginUtils;
import com.priderio.shequpro.utils.RegexUtils;
import com.priderio.shequpro.utils.ToastUtils;
import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class BindPhoneActivity extends BaseActivity implements CountDownTimerUtils.CountDownTimerListener {
    private String TAG = "BindPhoneActivity";
    private LinearLayout ll_back;
    private TextView tv_title, tv_tonext, tv_bind_phone_title, tv_vcode_phone, tv_time_info;
    private EditText et_bind_phone;
    private PhoneCode pc_code_info;
    private LoginBean loginBean;
    private RelativeLayout rl_phone_info;
    private CountDownTimerUtils countDownTimerUtils;
    private String phoneText;
    private String vCode;
    /**
     * 1 means entering the phone number, 2 means entering the code. It moves from 1 to 2 only in
     * getVcode's success callback and never goes back. setNextBtState reads it to choose the
     * button label.
     */
    private int STATE = 1;

    @Override
    public int bindLayout() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initData(Bundle bundle) {
        loginBean = (LoginBean) getIntent().getSerializableExtra("login_info");
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        tv_title = fvbi(R.id.tv_title);
        ll_back = fvbi(R.id.ll_back);
        et_bind_phone = fvbi(R.id.et_bind_phone);
        tv_bind_phone_title = fvbi(R.id.tv_bind_phone_title);
        tv_vcode_phone = fvbi(R.id.tv_vcode_phone);
        rl_phone_info = fvbi(R.id.rl_phone_info);
        pc_code_info = fvbi(R.id.pc_code_info);
        tv_time_info = fvbi(R.id.tv_time_info);
        tv_tonext = fvbi(R.id.tv_tonext);
    }

    @Override
    public void doBusiness() {
        // 60 000 ms in total, ticking every 1 000 ms; the ticks drive the resend hint and the
        // finish callback re-enables it.
        countDownTimerUtils = new CountDownTimerUtils(60 * 1000, 1000);
        countDownTimerUtils.setCountDownTimerListener(this);
        tv_title.setText(getResources().getString(R.string.bind_phone));
        ll_back.setOnClickListener(this);
        tv_tonext.setOnClickListener(this);
        setCHAT_SWITCH(false);
        // Starts disabled with the get-code label, because STATE is still 1.
        setNextBtState(false);
        et_bind_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the phone step reacts to typing; in STATE 2 the code input controls the
                // button. Example: 10 characters keeps the button disabled and 11 enables it,
                // while the number's format is checked only on tap.
                if (STATE == 1) {
                    if (s.length() < 11) {
                        setNextBtState(false);
                    } else {
                        setNextBtState(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                doBack();
                break;
            case R.id.tv_tonext:
                if (STATE == 1) {
                    // checkPhone returns true when the number is invalid, so a code is requested
                    // only when it returns false.
                    if (!checkPhone()) {
                        getVcode();
                    }
                } else {
                    // vCode is set only by the code input's onSucess callback, so this blocks
                    // binding until a complete code has been entered.
                    if (TextUtils.isEmpty(vCode)) {
                        return;
                    }
                    toNext();
                }
                break;
            case R.id.tv_time_info:
                // Resends using the number still held in the hidden phone field; this is reachable
                // only after onTimeFinishListener attaches the listener.
                getVcode();
                break;
        }
    }

    private void toNext() {
        // Sends the code together with the edit field's current text and the account id from the
        // login bean.
        new XRetrofitUtils.Builder()
                .setUrl("https://service.example/api/auth/bindPhone")
                .setParams("code", vCode)
                .setParams("phone", getPhoneText())
                .setParams("id", loginBean.getId())
                .build().AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String data) {
                LoginBean bindResult = new Gson().fromJson(data, LoginBean.class);
                // The token is stored first so the IM token request below can use it, and the
                // bind-success result is set before that request starts.
                CommonData.setAuthorization(bindResult.getToken());
                setResult(LoginUtils.BIND_SUCCESS_RESULT);
                LoginUtils.getTxToken(BindPhoneActivity.this, true);
            }

            @Override
            public void onNoData(String msg) {
                // Shows the server's message, and the user stays on the code step to try again.
                ToastUtil.toastShortMessage(msg);
            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onServerError() {

            }
        });
    }

    private void getVcode() {
        // Stored so showVcodeView can display the number the code was sent to; a resend overwrites
        // it with the same field's text.
        phoneText = getPhoneText();
        new XRetrofitUtils.Builder()
                .setUrl("https://service.example/api/UserInfo/verificationcode")
                .setParams("tel", phoneText)
                .setParams("type", "1")
                .setParams("id", loginBean.getId())
                .build()
                .AsynPost(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String data) {
                        // The step changes only on success; on any failure the user stays on the
                        // phone step and sees no message.
                        if (countDownTimerUtils != null) {
                            countDownTimerUtils.start();
                            STATE = 2;
                            showVcodeView();
                        }
                    }

                    @Override
                    public void onNoData(String msg) {

                    }

                    @Override
                    public void onNetWorkError() {

                    }

                    @Override
                    public void onServerError() {

                    }
                });
    }

    private void showVcodeView() {
        tv_bind_phone_title.setText(getResources().getString(R.string.v_code));
        tv_vcode_phone.setVisibility(View.VISIBLE);
        tv_vcode_phone.setText("验证码已发送至 +86 " + phoneText);
        // Hides the phone row and shows the code input and countdown hint in its place.
        rl_phone_info.setVisibility(View.GONE);
        pc_code_info.setVisibility(View.VISIBLE);
        tv_time_info.setVisibility(View.VISIBLE);
        pc_code_info.setOnInputListener(new PhoneCode.OnInputListener() {
            @Override
            public void onSucess(String code) {
                vCode = code;
                // A complete code enables the button, and any further input through onInput
                // disables it until the code is complete again.
                setNextBtState(true);
            }

            @Override
            public void onInput() {
                setNextBtState(false);
            }
        });
        // Refreshes the button now that STATE is 2: its label switches to the login text and it
        // stays disabled until a code is complete.
        setNextBtState(false);
        pc_code_info.showSoftInput();
    }

    /**
     * The state argument controls only clickability and alpha (1 when enabled, 0.5 when disabled);
     * the label depends on STATE.
     */
    private void setNextBtState(boolean state) {
        tv_tonext.setClickable(state);
        tv_tonext.setText(STATE == 1 ? getResources().getString(R.string.get_vcode) : getResources().getString(R.string.login));
        tv_tonext.setAlpha(state ? 1f : 0.5f);
    }

    private String getPhoneText() {
        return et_bind_phone.getText().toString();
    }

    /**
     * Returns true on error after showing a toast with the reason: an empty field or a number that
     * RegexUtils.isMobileNo rejects.
     */
    private boolean checkPhone() {
        if (TextUtils.isEmpty(getPhoneText())) {
            ToastUtils.showMessage(R.string.phone_empty);
            return true;
        }
        if (!RegexUtils.isMobileNo(getPhoneText())) {
            ToastUtils.showMessage(R.string.phone_err);
            return true;
        }
        return false;
    }

    private void doBack() {
        finish();
    }

    @Override
    public void onTimeTickListener(long millisUntilFinished) {
        // Zero does nothing; onTimeFinishListener resets the hint. Example: 42 500 ms left shows
        // 42, because integer division truncates.
        if (millisUntilFinished == 0) {
        } else {
            int secondsLeft = (int) (millisUntilFinished / 1000);
            tv_time_info.setText(secondsLeft + " 秒 后重新获取验证码");
            // Keeps the hint from sending a code while the countdown runs.
            tv_time_info.setClickable(false);
        }
    }

    @Override
    public void onTimeFinishListener() {
        // A new code is sent only when the user taps the hint.
        tv_time_info.setText(R.string.get_vcode);
        // Setting a click listener also makes the hint clickable again after the tick callback
        // turned that off.
        tv_time_info.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it does not touch the views after the activity is gone.
        countDownTimerUtils.cancel();
    }
}
