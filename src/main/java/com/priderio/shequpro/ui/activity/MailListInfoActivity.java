/*
 * Shows one resident's detail card for a house id passed in the extras, and sends taps on to the
 * editor, label, face, house and chat screens. initData reads the id. Each onResume calls
 * getUserData, which fetches JSON and parses it into mailDetailBean. initDefaultUI then fills the
 * views, stores belongResident and tel for the call and chat actions, and chains
 * getDataDictionaries. That call shows the visit level and caches the dictionaries in Constants
 * for other screens. Clicks do nothing until the first fetch has produced a bean.
 */
package com.priderio.shequpro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priderio.baselibrary.util.Utils;
import com.priderio.baselibrary.widgets.view.MyCircleImageView;
import com.priderio.shequpro.Constants;
import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.AddressBean;
import com.priderio.shequpro.bean.BelongResidentBean;
import com.priderio.shequpro.bean.BelongResidentOtherBean;
import com.priderio.shequpro.bean.MailDetailBean;
import com.priderio.shequpro.bean.MailInfoDataDictionaries;
import com.priderio.shequpro.common.CommonBaseUrl;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.utils.ImageLoad;
import com.priderio.shequpro.utils.MyTextUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.List;

public class MailListInfoActivity extends BaseActivity {
    private RelativeLayout rl_user_info_all;
    private LinearLayout ll_mail_info_label_all;
    private LinearLayout ll_mail_info_report_all;
    private LinearLayout ll_mail_info_grid_work_all;
    private ImageView iv_right;
    private MyCircleImageView civ_basic_info_icon;
    private TextView tv_basic_info_name;
    private ImageView iv_basic_info_gender;
    private TextView tv_basic_community;
    private TextView tv_basic_address;
    private TextView tv_basic_phone;
    private TextView tv_send_msg;
    private TextView tv_call_phone;
    /**
     * House id taken from the extras and sent as the my_house_id query parameter on every detail
     * fetch.
     */
    private String id;
    /**
     * Null until the first successful fetch, and replaced by a new object on each later one;
     * onWidgetClick and getDataDictionaries read whatever it holds at that moment.
     */
    private MailDetailBean mailDetailBean;
    /**
     * Set by initDefaultUI and read by toChatView to get the chat title.
     */
    private BelongResidentBean belongResident;
    /**
     * Phone number copied from the resident block; callPhone dials only when it is non-empty.
     */
    private String tel;
    private TextView tv_label_info;
    private LinearLayout ll_face_recognition;
    private TextView tv_visit_level;
    private TextView tv_house_title;
    private LinearLayout ll_his_house;

    @Override
    public int bindLayout() {
        return R.layout.activity_mail_list_info;
    }

    @Override
    public void initData(Bundle bundle) {
        id = bundle.getString("id");
        // Without an id there is nothing to query, so the screen is closed.
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        // The call bar is always visible on this screen, unlike the editor, which hides it on its
        // first tab.
        fvbi(R.id.ll_call_all).setVisibility(View.VISIBLE);
        rl_user_info_all = fvbi(R.id.rl_user_info_all);
        ll_mail_info_label_all = fvbi(R.id.ll_mail_info_label_all);
        ll_mail_info_report_all = fvbi(R.id.ll_mail_info_report_all);
        ll_mail_info_grid_work_all = fvbi(R.id.ll_mail_info_grid_work_all);
        iv_right = fvbi(R.id.iv_right);
        civ_basic_info_icon = fvbi(R.id.civ_basic_info_icon);
        tv_basic_info_name = fvbi(R.id.tv_basic_info_name);
        iv_basic_info_gender = fvbi(R.id.iv_basic_info_gender);
        tv_basic_community = fvbi(R.id.tv_basic_community);
        tv_basic_address = fvbi(R.id.tv_basic_address);
        tv_basic_phone = fvbi(R.id.tv_basic_phone);
        tv_send_msg = fvbi(R.id.tv_send_msg);
        tv_call_phone = fvbi(R.id.tv_call_phone);
        tv_label_info = fvbi(R.id.tv_label_info);
        ll_face_recognition = fvbi(R.id.ll_face_recognition);
        tv_visit_level = fvbi(R.id.tv_visit_level);
        tv_house_title = fvbi(R.id.tv_house_title);
        ll_his_house = fvbi(R.id.ll_his_house);
    }

    @Override
    public void doBusiness() {
        // Starts with an empty title; initDefaultUI replaces it with the resident's name once it
        // is loaded.
        initTitleBar("");
        iv_right.setVisibility(View.VISIBLE);
        // The right header icon acts as a second call button, wired to callPhone in onWidgetClick.
        iv_right.setImageResource(R.mipmap.head_right_call_icon);
        // tv_send_msg is not wired here; initDefaultUI wires it only after a resident block has
        // loaded.
        rl_user_info_all.setOnClickListener(this);
        ll_mail_info_label_all.setOnClickListener(this);
        ll_mail_info_report_all.setOnClickListener(this);
        ll_mail_info_grid_work_all.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        tv_call_phone.setOnClickListener(this);
        ll_face_recognition.setOnClickListener(this);
        ll_his_house.setOnClickListener(this);
    }

    @Override
    public void onWidgetClick(View view) {
        // All taps are ignored while no detail has been fetched, so every target screen receives a
        // non-null bean.
        if (null != mailDetailBean) {
            switch (view.getId()) {
                case R.id.rl_user_info_all:     //基本信息
                    Bundle bundle0 = new Bundle();
                    // The "page" value picks the editor's opening tab: 0 basic info, 1 follow-up
                    // records, 2 grid work, matching its fragment order.
                    bundle0.putInt("page", 0);
                    bundle0.putSerializable("info", mailDetailBean);
                    toClass(this, MailListInfoEditActivity.class, bundle0);
                    break;
                case R.id.ll_mail_info_label_all:   //居民标签
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("info", mailDetailBean);
                    toClass(this, LabelActivity.class, bundle1);
                    break;
                case R.id.ll_mail_info_report_all:      //随访记录
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("page", 1);
                    bundle2.putSerializable("info", mailDetailBean);
                    toClass(this, MailListInfoEditActivity.class, bundle2);
                    break;
                case R.id.ll_mail_info_grid_work_all:   //网格员工作
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("page", 2);
                    bundle3.putSerializable("info", mailDetailBean);
                    toClass(this, MailListInfoEditActivity.class, bundle3);
                    break;
                // The header icon and the call text go through the same callPhone check.
                case R.id.iv_right:
                    callPhone();
                    break;
                case R.id.tv_send_msg:
                    toChatView();
                    break;
                case R.id.tv_call_phone:
                    callPhone();
                    break;
                case R.id.ll_face_recognition:
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("userId", mailDetailBean.getUser_id());
                    // If there is no resident block, an empty string is sent as the default face
                    // image.
                    bundle4.putString("defaultIcon", mailDetailBean.getBelongResident() != null ? mailDetailBean.getBelongResident().getFace_photo() : "");
                    toClass(MailListInfoActivity.this, FaceRecognitionActivity.class, bundle4);
                    break;
                case R.id.ll_his_house:
                    Bundle bundle5 = new Bundle();
                    bundle5.putSerializable("info", mailDetailBean);
                    toClass(MailListInfoActivity.this, HisHouseActivity.class, bundle5);
                    break;
            }
        }
    }

    /**
     * Does nothing when tel is empty, for example before initDefaultUI has run or when the
     * resident has no number.
     */
    private void callPhone() {
        if (!TextUtils.isEmpty(tel)) {
            Utils.callPhone(this, tel);
        }
    }

    @Override
    protected void onResume() {
        // The detail is fetched again every time the screen returns to the front, so changes made
        // in the screens opened from here show up on return.
        super.onResume();
        getUserData();
    }

    /**
     * Sends an asynchronous GET with my_house_id=id and parses the whole body into MailDetailBean.
     * Network, server and no-data callbacks are empty, so on failure the last displayed data stays
     * on screen.
     */
    private void getUserData() {
        new XRetrofitUtils.Builder()
                .setUrl("https://community.example/api/mailDetail")
                .setParams("my_house_id", id)
                .build().AsynGet(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                // An empty body leaves the previous bean and views untouched.
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    mailDetailBean = gson.fromJson(result, MailDetailBean.class);
                    if (null != mailDetailBean) {
                        initDefaultUI();
                    }
                }
            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onServerError() {

            }

            @Override
            public void onNoData(String errorMsg) {

            }
        });
    }

    /**
     * Every update needs the resident block. Without it nothing changes, chat stays unwired and
     * the dictionaries are not fetched. Text fields are written only when the new value is
     * non-empty, so a cleared value keeps its old text.
     */
    private void initDefaultUI() {
        belongResident = mailDetailBean.getBelongResident();
        if (null != belongResident) {
            String avatar = belongResident.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                //加载图片
                ImageLoad.loadNormalImage(avatar, civ_basic_info_icon, R.mipmap.ic_launcher);
            }
            String real_name = belongResident.getReal_name();
            if (!TextUtils.isEmpty(real_name)) {
                tv_basic_info_name.setText(real_name);
                // The title bar shows the resident's name instead of the empty title set in
                // doBusiness.
                initTitleBar(real_name);
            }
            // tel is assigned even when empty, and that turns calling off.
            tel = belongResident.getTel();
            if (!TextUtils.isEmpty(tel)) {
                tv_basic_phone.setText(tel);
            }
            String gender = belongResident.getGender();
            if (!TextUtils.isEmpty(gender)) {
                // The gender string chooses both the icon and the prefix placed before the house
                // title string resource.
                iv_basic_info_gender.setImageResource(MyTextUtil.getGender(gender));
                tv_house_title.setText(MyTextUtil.getGenderTitle(gender) + getResources().getString(R.string.house_title));
            }
            // Chat is wired only here, so it needs a loaded resident block.
            tv_send_msg.setOnClickListener(this);
            AddressBean addressBean = mailDetailBean.getAddress();
            if (null != addressBean) {
                String c_name = addressBean.getC_name();
                if (!TextUtils.isEmpty(c_name)) {
                    tv_basic_community.setText(c_name);
                }
                String addressTitle = MyTextUtil.getAddressTitle(addressBean);
                String identity_type = mailDetailBean.getIdentity_type();
                // With no identity type the address ends in two trailing spaces, for example
                // "title  ".
                String identity = "";
                if (!TextUtils.isEmpty(identity_type)) {
                    identity = CommonData.getHouseIdentity(identity_type);
                }
                tv_basic_address.setText(addressTitle + "  " + identity);
                BelongResidentOtherBean belongResidentOtherBean = mailDetailBean.getBelongResidentOther();
                if (null != belongResidentOtherBean) {
                    String label2 = belongResidentOtherBean.getLabel2();
                    if (!TextUtils.isEmpty(label2)) {
                        Gson gson = new Gson();
                        // label2 holds a JSON array of strings; for example ["A","B"] becomes " #A
                        // #B", with a leading space.
                        List<String> label2List = gson.fromJson(label2, new TypeToken<List<String>>() {
                        }.getType());

                        String label2Text = "";
                        // A parsed list that is null or empty leaves the previous label text,
                        // while an empty label2 string clears it.
                        if (label2List != null && label2List.size() > 0) {
                            for (int i = 0; i < label2List.size(); i++) {
                                label2Text = label2Text + " #" + label2List.get(i);
                            }
                            tv_label_info.setText(label2Text);
                        }
                    } else {
                        tv_label_info.setText("");
                    }
                }
                // The dictionary fetch runs only when both the resident and address blocks are
                // present.
                getDataDictionaries();
            }
        }
    }

    /**
     * Fetches the data dictionaries with no parameters. On success it maps the resident's label1
     * code to display text through MyTextUtil.setMailInfo. Failures are ignored silently, so the
     * level text keeps its previous value.
     */
    private void getDataDictionaries() {
        new XRetrofitUtils.Builder()
                .setUrl(CommonBaseUrl.getMailDataDictionaries)
                .build().AsynGet(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    MailInfoDataDictionaries info = gson.fromJson(result, MailInfoDataDictionaries.class);
                    if (null != info) {
                        // This runs later than initDefaultUI and uses whatever mailDetailBean
                        // holds at that moment; without a resident-other block no level is shown.
                        String label1 = mailDetailBean.getBelongResidentOther() != null ? mailDetailBean.getBelongResidentOther().getLabel1() : "";
                        tv_visit_level.setText(MyTextUtil.setMailInfo(label1, info.getLabel1()));
                        // Each successful fetch overwrites the copy shared in Constants, which
                        // other screens can read.
                        Constants.mailInfoDataDictionaries = info;
                    }
                }
            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onServerError() {

            }

            @Override
            public void onNoData(String errorMsg) {

            }
        });
    }

    /**
     * Opens a one-to-one chat only when the bean has an IM account and the resident has a name;
     * otherwise it returns silently. The IM account becomes the conversation id and the name
     * becomes the chat title.
     */
    private void toChatView() {
        String IMAccount = mailDetailBean.getIM_account();
        if (TextUtils.isEmpty(IMAccount)) {
            return;
        }
        if (belongResident == null || TextUtils.isEmpty(belongResident.getReal_name())) {
            return;
        }
        ChatInfo chatInfo = new ChatInfo();
        // 单聊
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        // 设置聊天会话 ID,群聊的时候为"群id",单聊的时候为对方用户的id，用来区分不同的聊天会话
        chatInfo.setId(IMAccount);
        chatInfo.setChatName(belongResident.getReal_name());
        Intent it = new Intent(MailListInfoActivity.this, ChatActivity.class);
        it.putExtra("chatInfo", chatInfo);
        // The chat screen is started with FLAG_ACTIVITY_NEW_TASK.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }
}
