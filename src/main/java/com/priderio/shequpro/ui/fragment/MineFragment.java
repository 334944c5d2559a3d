/*
 * Builds the profile page: name, avatar, address, identity badge, and entries for contacts,
 * identity switching and sign-out. setIdentityUI runs on every resume and whenever the fragment is
 * shown again. It fills views from values cached in AppSetting and CommonData, then requests user
 * info from the server, which overwrites the avatar and sometimes the name. Switching identity
 * asks the server for available identities and opens ChooseIdentityActivity only when both
 * grid-member and doctor identities exist; a matching result finishes the host activity. Signing
 * out clears stored credentials before the TUIKit logout.
 */
package com.priderio.shequpro.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseFragment;
import com.priderio.shequpro.bean.DoctorBean;
import com.priderio.shequpro.bean.IdentityBean;
import com.priderio.shequpro.bean.UserInfoBean;
import com.priderio.shequpro.bean.WgyBean;
import com.priderio.shequpro.common.CommonBaseUrl;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.common.CommonString;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.ui.activity.ChooseIdentityActivity;
import com.priderio.shequpro.ui.activity.LoginSecActivity;
import com.priderio.shequpro.ui.activity.MailListActivity;
import com.priderio.shequpro.utils.AppSetting;
import com.priderio.shequpro.utils.ImageLoad;
import com.priderio.shequpro.utils.ToastUtils;
import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.CircleImageView;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class MineFragment extends BaseFragment {

    private TextView tv_title;
    private ImageView iv_right;
    private ImageView iv_right_second;
    private TextView tv_mine_name;
    private CircleImageView civ_mine_icon;
    private TextView tv_mine_identity;
    private TextView tv_mine_address;
    private LinearLayout ll_mine_mail_all;
    private LinearLayout ll_choose_identity;
    private TextView tv_mine_exit;
    /**
     * Used both as the request code when opening ChooseIdentityActivity and as the result code
     * onActivityResult expects back.
     */
    private static final int CHANGE_RESULT = 0x0000029f;
    /**
     * Identity read from CommonData on each setIdentityUI call.
     */
    private String identity;
    private ImageView iv_connect_icon;
    private TextView tv_connect_title;
    private ImageView iv_setting_icon;
    private ImageView iv_choose_identity_icon;


    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState, View v) {
        // The shared title bar's back control is hidden on this page.
        fvbi(R.id.ll_back).setVisibility(View.GONE);
        tv_title = fvbi(R.id.tv_title);
        iv_right = fvbi(R.id.iv_right);
        iv_right_second = fvbi(R.id.iv_right_second);
        tv_mine_name = fvbi(R.id.tv_mine_name);
        civ_mine_icon = fvbi(R.id.civ_mine_icon);
        tv_mine_identity = fvbi(R.id.tv_mine_identity);
        tv_mine_address = fvbi(R.id.tv_mine_address);
        ll_mine_mail_all = fvbi(R.id.ll_mine_mail_all);
        ll_choose_identity = fvbi(R.id.ll_choose_identity);
        tv_mine_exit = fvbi(R.id.tv_mine_exit);
        iv_connect_icon = fvbi(R.id.iv_connect_icon);
        tv_connect_title = fvbi(R.id.tv_connect_title);
        iv_setting_icon = fvbi(R.id.iv_setting_icon);
        iv_choose_identity_icon = fvbi(R.id.iv_choose_identity_icon);

        // Clicks on these two rows, and on tv_mine_exit registered in doBusiness, are handled in
        // onWidgetClick by view id.
        ll_mine_mail_all.setOnClickListener(this);
        ll_choose_identity.setOnClickListener(this);
    }

    @Override
    public void doBusiness() {
        tv_title.setText(R.string.mine_center);
        // Only the second right-hand icon is shown, with a scan image; no click listener is
        // attached to it here.
        iv_right_second.setVisibility(View.VISIBLE);
        iv_right_second.setImageResource(R.mipmap.mine_zxing_icon);

        tv_mine_exit.setOnClickListener(this);
    }

    private void setIdentityUI() {
        // Cached values are applied first so the page has content before the server answers; an
        // empty value leaves whatever the view already displays.
        String user_name = AppSetting.getString("USER_NAME");
        if (!TextUtils.isEmpty(user_name)) {
            tv_mine_name.setText(user_name);
        }
        String user_icon = AppSetting.getString("USER_ICON");
        if (!TextUtils.isEmpty(user_icon)) {
            Glide.with(getActivity()).load(user_icon).into(civ_mine_icon);
        }
        String address_name = AppSetting.getString("ADDRESS_NAME");
        if (!TextUtils.isEmpty(address_name)) {
            tv_mine_address.setText(address_name);
        }
        identity = CommonData.getIdentity();
        // Only the grid-member and doctor identities restyle the page; any other value keeps the
        // previous badge, icons and contact-list visibility.
        if (!TextUtils.isEmpty(identity)) {
            if (CommonString.GridMemberSign.equals(identity)) {
                tv_mine_identity.setText(getResources().getString(R.string.grid_manager));
                tv_mine_identity.setBackgroundResource(R.drawable.green_radius_2_shape);
                // The contact-list row is shown only for grid members and hidden for doctors.
                ll_mine_mail_all.setVisibility(View.VISIBLE);
                iv_connect_icon.setImageResource(R.mipmap.mine_contact_assistant_icon);
                tv_connect_title.setText(getResources().getString(R.string.contact_future_assistant));
                iv_setting_icon.setImageResource(R.mipmap.mine_setting_icon);
                iv_choose_identity_icon.setImageResource(R.mipmap.mine_change_type_icon);
            } else if (CommonString.DoctorSign.equals(identity)) {
                tv_mine_identity.setText(getResources().getString(R.string.doctor));
                ll_mine_mail_all.setVisibility(View.GONE);
                tv_mine_identity.setBackgroundResource(R.drawable.blue_radius_2_shape);
                iv_connect_icon.setImageResource(R.mipmap.mine_connect_doctor_icon);
                tv_connect_title.setText(getResources().getString(R.string.contact_doctor));
                iv_setting_icon.setImageResource(R.mipmap.mine_doctor_setting_icon);
                iv_choose_identity_icon.setImageResource(R.mipmap.mine_doctor_change_type_icon);
            }
        }
        // Called last so the server's answer overwrites the cached name and avatar set above.
        getUserInfo();
    }

    private void getUserInfo() {
        // Asynchronous GET; failures and empty responses are ignored, leaving the cached values on
        // screen.
        new XRetrofitUtils.Builder().setUrl(CommonBaseUrl.getUserInfo).build().AsynGet(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    UserInfoBean userInfoBean = gson.fromJson(result, UserInfoBean.class);
                    if (userInfoBean != null) {
                        String nick_name = userInfoBean.getNick_name();
                        String name = userInfoBean.getName();
                        // The name is replaced only when one of the two fields is empty: an empty
                        // name shows nick_name, otherwise name is shown; when both are set, the
                        // cached USER_NAME stays. Example: name "" and nick_name "Lee" shows
                        // "Lee".
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(nick_name)) {
                            if (TextUtils.isEmpty(name)) {
                                tv_mine_name.setText(nick_name);
                            } else {
                                tv_mine_name.setText(name);
                            }
                        }
                        String avatar = userInfoBean.getAvatar();
                        // Whenever the bean parses, the avatar is handed to ImageLoad with
                        // R.mipmap.ic_launcher as the default image, after the cached icon load
                        // above.
                        ImageLoad.loadNormalImage(avatar, civ_mine_icon, R.mipmap.ic_launcher);
                    }
                }
            }

            @Override
            public void onNoData(String emptyMessage) {

            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onServerError() {

            }
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onWidgetClick(View view) {
        // Dispatches by view id among the three views registered with this fragment as click
        // listener.
        switch (view.getId()) {
            case R.id.ll_mine_mail_all:
                //通讯录
                toClass(getActivity(), MailListActivity.class);
                break;
            case R.id.tv_mine_exit:
                exitAccount();
                break;
            case R.id.ll_choose_identity:
                //选择身份
                checkIdetity();
                break;
        }
    }

    private void checkIdetity() {
        // Fetches the identities this account holds; only onSuccess acts, and an empty body does
        // nothing.
        new XRetrofitUtils.Builder().setUrl("https://community.example/api/employeeList").build().AsynGet(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    IdentityBean identityBean = gson.fromJson(result, IdentityBean.class);
                    if (identityBean != null) {
                        WgyBean wgy = identityBean.getWgy();
                        DoctorBean doctor = identityBean.getDoctor();
                        // Switching needs both identities: the full IdentityBean is passed as a
                        // Serializable under "identityInfo"; with either missing, a toast is shown
                        // and nothing opens.
                        if (wgy != null && doctor != null) {
                            Intent intent = new Intent(getActivity(), ChooseIdentityActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("identityInfo", identityBean);
                            intent.putExtras(bundle);
                            // Started through the host activity with CHANGE_RESULT as the request
                            // code.
                            getActivity().startActivityForResult(intent, CHANGE_RESULT);
                        } else {
                            ToastUtils.showMessage(R.string.emptyIdetityChange);
                        }
                    }
                }
            }

            @Override
            public void onNoData(String emptyMessage) {

            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onServerError() {

            }
        });
    }

    private void exitAccount() {
        // Stored IM credentials, authorization and identity are cleared before the TUIKit logout,
        // so they stay cleared even when logout reports an error.
        AppSetting.putString("TX_USER_ID", "");
        AppSetting.putString("TX_USER_SIG", "");
        CommonData.setAuthorization("");
        CommonData.setIdentity("");
        TUIKit.logout(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Only a successful logout moves to the login screen and finishes the host
                // activity; on error a long toast is shown and the page stays.
                LoginSecActivity.startLoginActivity(getActivity());
                getActivity().finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage(errMsg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the page each time it resumes, which also repeats the user info request.
        setIdentityUI();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not trigger onResume, so the page is refreshed here as
        // well.
        if (!hidden) {
            setIdentityUI();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must equal CHANGE_RESULT for the host activity to be finished; every other
        // result is ignored.
        if (requestCode == CHANGE_RESULT && resultCode == CHANGE_RESULT) {
            getActivity().finish();
        }
    }
}
