/*
 * Signs the user into Tencent IM and then opens the right screen. getTxToken fetches a user
 * signature, account and id from the server and stores them in AppSetting. registTxIM reads the
 * account and signature back to call TUIKit.login, so they must be stored first. After IM login,
 * choiceIdentity either opens MainActivity at once or calls getIdentity, whose employee list leads
 * to ChooseIdentityActivity or to MainActivity with a role set in CommonData. Each route starts
 * the next screen and finishes the current activity; network and server errors give no feedback,
 * while no-data and IM errors show a toast.
 */
package com.priderio.shequpro.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.priderio.shequpro.bean.DoctorBean;
import com.priderio.shequpro.bean.IdentityBean;
import com.priderio.shequpro.bean.LoginBean;
import com.priderio.shequpro.bean.WgyBean;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.common.CommonString;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.ui.activity.ChooseIdentityActivity;
import com.priderio.shequpro.ui.activity.MainActivity;
import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class LoginUtils {

    public static int BIND_SUCCESS_RESULT = 1001;
    public static String TAG = "LoginUtils";

    /**
     * Entry point of the chain. IS_LOGIN true forces a fresh role lookup after IM login; false
     * lets choiceIdentity reuse a role already held in CommonData.
     */
    public static void getTxToken(final Activity context, final boolean IS_LOGIN){
        new XRetrofitUtils.Builder()
                .setUrl("https://api.community.example/api/wgyUserSig")
                .build().AsynGet(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)){
                    LoginBean userInfo = new Gson().fromJson(data, LoginBean.class);
                    if (userInfo != null){
                        String userSig = userInfo.getUserSig();
                        String account = userInfo.getAccount();
                        String id = userInfo.getId();
                        // If the body is empty, parses to null, or lacks any of the three fields,
                        // nothing is stored and the chain stops here with no message.
                        if(!TextUtils.isEmpty(userSig)
                                && !TextUtils.isEmpty(account)
                                && !TextUtils.isEmpty(id)){
                            AppSetting.putString("TX_USER_SIG",userSig);
                            AppSetting.putString("TX_USER_ID",id);
                            AppSetting.putString("TX_USER_ACCOUNT",account);
                            registTxIM(context, IS_LOGIN);
                        }
                    }
                }
            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onNoData(String msg) {
                ToastUtil.toastShortMessage(msg);
            }

            @Override
            public void onServerError() {

            }

        });
    }

    private static void registTxIM(final Activity activity, final boolean IS_LOGIN) {
        // The stored account, not the id, is used as the IM user name together with the stored
        // signature.
        TUIKit.login(AppSetting.getString("TX_USER_ACCOUNT"), AppSetting.getString("TX_USER_SIG"), new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                choiceIdentity(activity,IS_LOGIN);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // On failure no routing happens, so the current activity stays open and shows only
                // the toast.
                ToastUtil.toastShortMessage(errMsg);
            }
        });
    }

    /**
     * The role lookup runs when IS_LOGIN is true or no role is stored; only a non-login call with
     * a stored role goes straight to MainActivity.
     */
    private static void choiceIdentity(Activity activity, boolean IS_LOGIN) {
        if(IS_LOGIN){
            getIdentity(activity);
        }else{
            if(TextUtils.isEmpty(CommonData.getIdentity())){
                getIdentity(activity);
            }else{
                // Reusing the activity's own intent and changing only its target keeps any extras
                // it arrived with; a new intent is built only when there is none.
                Intent intent = activity.getIntent();
                if (intent != null) {
                    intent.setClass(activity,  MainActivity.class);
                } else {
                    intent = new Intent(activity, MainActivity.class);
                }
                activity.startActivity(intent);
                // Finishing removes this activity from the back stack, so pressing Back in
                // MainActivity does not return here.
                activity.finish();
            }
        }
    }

    /**
     * 获取身份类型
     */
    private static void getIdentity(final Activity context) {
        // The wgy and doctor parts of the response tell which roles the user holds; each non-null
        // part counts as one role.
        new XRetrofitUtils.Builder()
                .setUrl("https://api.community.example/api/employeeList")
                .build().AsynGet(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)){
                    IdentityBean mIdentityBean = new Gson().fromJson(data,IdentityBean.class);
                    if(null != mIdentityBean){
                        Intent intent = context.getIntent();
                        WgyBean wgy =  mIdentityBean.getWgy();
                        DoctorBean doctor =  mIdentityBean.getDoctor();
                        // Both roles: the whole IdentityBean goes to ChooseIdentityActivity under
                        // the key identityInfo so the user can pick one, and no role is stored
                        // here.
                        if (wgy != null && doctor != null){
                            //都有   跳转选择登陆
                            if (intent != null) {
                                intent.setClass(context,  ChooseIdentityActivity.class);
                            } else {
                                intent = new Intent(context, ChooseIdentityActivity.class);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("identityInfo",mIdentityBean);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            context.finish();
                        }else if(wgy != null){
                            //网格员
                            CommonData.setIdentity(CommonString.GridMemberSign);
                            // Single role: it is stored in CommonData before MainActivity starts,
                            // and the intent is reused or created by the same rule as in
                            // choiceIdentity.
                            if (intent != null) {
                                intent.setClass(context,  MainActivity.class);
                            } else {
                                intent = new Intent(context, MainActivity.class);
                            }
                            intent.putExtras(intent);
                            context.startActivity(intent);
                            context.finish();
                        }else if(doctor != null){
                            //医生
                            CommonData.setIdentity(CommonString.DoctorSign);
                            if (intent != null) {
                                intent.setClass(context,  MainActivity.class);
                            } else {
                                intent = new Intent(context, MainActivity.class);
                            }
                            intent.putExtras(intent);
                            context.startActivity(intent);
                            context.finish();
                        }else{
                            // Neither part is present, so the user has no role; a toast is shown
                            // and the activity stays open.
                            ToastUtil.toastShortMessage("暂无相关身份,请联系管理员");
                        }
                    }else{
                        // Gson returned null for a non-empty body, which is treated the same as
                        // having no role.
                        ToastUtil.toastShortMessage("暂无相关身份,请联系管理员");
                    }

                }
            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onNoData(String msg) {
                ToastUtil.toastShortMessage(msg);
            }

            @Override
            public void onServerError() {

            }

        });
    }
}
