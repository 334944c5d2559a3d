/*
 * Activity through which WeChat's SDK delivers results: it hands its intent to the SDK, which
 * calls onReq or onResp, and it finishes when handleIntent returns false and after either
 * callback.
 */
package com.priderio.shequpro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.priderio.shequpro.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's reply to the sign-in request: a granted SendAuth code goes to
 * Constants.WECHAT_CODE, which the login screen picks up in onResume.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent pointing at the latest delivery.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled, denied or non-auth responses leave WECHAT_CODE as it was.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Constants.WECHAT_CODE = ((SendAuth.Resp) resp).code;
        }
        finish();
    }
}
