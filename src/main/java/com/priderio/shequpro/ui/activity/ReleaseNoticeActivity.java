/*
 * Lets the user write a title and body and publish them either as a notice or as a data collection
 * item, chosen by the type passed in. The base activity calls bindLayout, initData, initView and
 * doBusiness. The publish button in the title bar validates the input, sends an asynchronous POST
 * and, on success, returns result code 977 and closes.
 */
package com.priderio.shequpro.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.utils.ToastUtils;

public class ReleaseNoticeActivity extends BaseActivity {
    /**
     * "1" selects the notice title, and any other value selects the data collection title; the
     * value is also sent as the type parameter.
     */
    private String type = "1";
    /**
     * Result code passed to setResult after a successful post.
     */
    private int RefreshReuslt = 977;
    private TextView tv_right_second;
    private EditText et_title;
    private EditText et_info;
    private String title;
    private String info;
    @Override
    public int bindLayout() {
        return R.layout.activity_release_notice;
    }

    @Override
    public void initData(Bundle bundle) {
        // Replaces the default with the "type" value from the bundle.
        type = bundle.getString("type");
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        tv_right_second = fvbi(R.id.tv_right_second);
        et_title = fvbi(R.id.et_title);
        et_info = fvbi(R.id.et_info);
    }

    @Override
    public void doBusiness() {
        if (type.equals("1")){
            initTitleBar(getResources().getString(R.string.release_notice));
        }else {
            initTitleBar(getResources().getString(R.string.release_data_collect));
        }
        tv_right_second.setText(getResources().getString(R.string.release));
        tv_right_second.setTextColor(getResources().getColor(R.color.color_44C86C));
        tv_right_second.setBackgroundResource(R.drawable.whilte_radius_2_shape);
        tv_right_second.setVisibility(View.VISIBLE);
        tv_right_second.setOnClickListener(this);
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()){
            case R.id.tv_right_second:
                // The text is read at click time, so validation and the request see the same
                // values.
                title =et_title.getText().toString();
                info = et_info.getText().toString();
                if (!checkIsEmpty()){
                    createInfo();
                }
                break;
        }
    }

    private void createInfo() {
        XRetrofitUtils.Builder builderService = new XRetrofitUtils.Builder()
                .setUrl("https://community.example/api/createWork")
                .setParams("type",type)
                .setParams("title", title)
                .setParams("content",info);
        // Only success gives feedback; server, network and no-data results leave the form open
        // with no message, so the user can tap publish again.
        builderService.build().AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String response) {
                 ToastUtils.showMessage(R.string.create_success);
                 setResult(RefreshReuslt);
                 finish();
            }

            @Override
            public void onServerError() {

            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onNoData(String message) {

            }
        });
    }

    /**
     * Returns true at the first failing check, after showing its toast; false means the input is
     * ready to send. The trimmed title must be 6 to 20 characters long: "  abcde  " trims to 5 and
     * fails, and an all-space title passes isEmpty but fails the range with length 0. The trimmed
     * body may be at most 1000 characters.
     */
    private boolean checkIsEmpty() {
        if (TextUtils.isEmpty(title)){
            ToastUtils.showMessage(R.string.title_empty);
            return true;
        }else if (title.trim().length()<6|| title.trim().length()>20){
            ToastUtils.showMessage(R.string.title_err);
            return true;
        }

        if (TextUtils.isEmpty(info)){
            ToastUtils.showMessage(R.string.info_empty);
            return true;
        }else if (info.trim().length()>1000){
            ToastUtils.showMessage(R.string.info_err);
            return true;
        }

        return false;
    }
}
