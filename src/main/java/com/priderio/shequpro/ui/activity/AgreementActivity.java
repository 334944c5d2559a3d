/*
 * Shows an agreement as HTML in a WebView. The "type" extra picks the title and is sent as a
 * parameter to the agreement endpoint. The JSON reply is parsed into AgreementBean, and its
 * agreement text is loaded into the page. initData must supply type before doBusiness runs,
 * because doBusiness sets the title and starts the request. Empty replies and all failure
 * callbacks leave the page unchanged.
 */
package com.priderio.shequpro.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.AgreementBean;
import com.priderio.shequpro.common.CommonBaseUrl;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.google.gson.Gson;

public class AgreementActivity extends BaseActivity {
    private String type;
    private TextView tv_title;
    private WebView wv_agreement;

    @Override
    public int bindLayout() {
        return R.layout.activity_agreement;
    }

    @Override
    public void initData(Bundle bundle) {
        // The early return below only ends initData; doBusiness still runs afterwards and calls
        // type.equals, so callers pass this extra.
        type = bundle.getString("type");
        if (TextUtils.isEmpty(type)) {
            return;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        tv_title = fvbi(R.id.tv_title);
        fvbi(R.id.ll_back).setOnClickListener(this);
        wv_agreement = fvbi(R.id.wv_agreement);
        fvbi(R.id.top_status_bar_rl).setBackgroundColor(Color.WHITE);
    }

    @Override
    public void doBusiness() {
        // Example: type "1" gives the user_agreement_normal title; "2" or any other value gives
        // privacy_agreement.
        String title = getResources().getString(type.equals("1") ? R.string.user_agreement_normal : R.string.privacy_agreement);
        tv_title.setText(title);
        getData();
    }

    @Override
    public void onWidgetClick(View view) {
        if (view.getId() == R.id.ll_back) {
            finish();
        }
    }

    private void getData() {
        new XRetrofitUtils.Builder()
                .setUrl(CommonBaseUrl.getAgreement)
                .setParams("type", type)
                .build()
                .AsynGet(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String data) {
                        // An empty body, a null bean or an empty agreement field stops here, so
                        // the WebView keeps whatever it showed before.
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        AgreementBean agreementBean = new Gson().fromJson(data, AgreementBean.class);
                        if (agreementBean == null || TextUtils.isEmpty(agreementBean.getAgreement())) {
                            return;
                        }
                        setWebView(agreementBean.getAgreement());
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

    private void setWebView(String agreementContent) {
        // A null base URL with mime type text/html and utf-8 renders the string itself as a page
        // instead of loading a URL.
        wv_agreement.loadDataWithBaseURL(null, agreementContent, "text/html", "utf-8", null);
    }

}
