/*
 * Shows the resident header from a MailDetailBean handed over by the caller, with no fetch of its
 * own, above a three-tab ViewPager of basic info, follow-up records and grid work fragments. All
 * three fragments share one arguments bundle. The "page" extra picks the opening tab, and
 * setTextSel keeps the tab highlights and the call bar in step with the pager, whether the user
 * swipes or taps a tab title. Activity results are passed on to the basic-info fragment.
 */
package com.priderio.shequpro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.priderio.baselibrary.util.Utils;
import com.priderio.baselibrary.widgets.view.MyCircleImageView;
import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.MyPagerAdapter;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.AddressBean;
import com.priderio.shequpro.bean.BelongResidentBean;
import com.priderio.shequpro.bean.MailDetailBean;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.ui.fragment.BasicInfoFragment;
import com.priderio.shequpro.ui.fragment.GridWorksFragment;
import com.priderio.shequpro.ui.fragment.HisReportFragment;
import com.priderio.shequpro.utils.ImageChoose;
import com.priderio.shequpro.utils.ImageLoad;
import com.priderio.shequpro.utils.MyTextUtil;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;

public class MailListInfoEditActivity extends BaseActivity {
    private TextView tv_mail_info_basic_title;
    private TextView tv_mail_info_report_title;
    private TextView tv_mail_info_grid_work_title;
    private ViewPager mail_list_vp;
    private LinearLayout ll_call_all;

    /**
     * Tab index, expected to be 0 to 2 to match the three fragments and the three entries of
     * topText.
     */
    private int page;//打开指定页面
    /**
     * Ordered like the fragments so that setTextSel can index it by pager position.
     */
    private View[] topText;
    private LinearLayout ll_back;
    private MyCircleImageView civ_basic_info_icon;
    private TextView tv_basic_info_name;
    private ImageView iv_basic_info_gender;
    private TextView tv_basic_community;
    private TextView tv_basic_address;
    private TextView tv_basic_phone;
    private TextView tv_send_msg;
    private TextView tv_call_phone;
    private String tel;
    /**
     * Bean passed in by the caller; when it is null the screen closes.
     */
    private MailDetailBean info;
    private ImageChoose imageChoose;
    /**
     * Kept as a field so that onActivityResult can forward results to it.
     */
    private BasicInfoFragment basicInfoFragment;//基础信息

    @Override
    public int bindLayout() {
        return R.layout.activity_mail_list_edit_info;
    }

    @Override
    public void initData(Bundle bundle) {
        // A missing "page" opens the basic info tab.
        page = bundle.getInt("page", 0);
        info = (MailDetailBean) bundle.getSerializable("info");
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        tv_mail_info_basic_title = fvbi(R.id.tv_mail_info_basic_title);
        tv_mail_info_report_title = fvbi(R.id.tv_mail_info_report_title);
        tv_mail_info_grid_work_title = fvbi(R.id.tv_mail_info_grid_work_title);
        mail_list_vp = fvbi(R.id.mail_list_vp);
        // Hides the header's tag icon on this screen.
        fvbi(R.id.iv_user_info_tag).setVisibility(View.GONE);
        ll_call_all = fvbi(R.id.ll_call_all);
        topText = new View[]{tv_mail_info_basic_title, tv_mail_info_report_title, tv_mail_info_grid_work_title};
        ll_back = fvbi(R.id.ll_back);
        civ_basic_info_icon = fvbi(R.id.civ_basic_info_icon);
        tv_basic_info_name = fvbi(R.id.tv_basic_info_name);
        iv_basic_info_gender = fvbi(R.id.iv_basic_info_gender);
        tv_basic_community = fvbi(R.id.tv_basic_community);
        tv_basic_address = fvbi(R.id.tv_basic_address);
        tv_basic_phone = fvbi(R.id.tv_basic_phone);
        tv_send_msg = fvbi(R.id.tv_send_msg);
        tv_call_phone = fvbi(R.id.tv_call_phone);
    }

    @Override
    public void doBusiness() {
        new ImageChoose(this);
        // Without a bean there is nothing to show, so the screen closes.
        if (info != null) {
            setDefaultUI();
        } else {
            finish();
        }
        setTopUI();

        initViewPager();

        tv_mail_info_basic_title.setOnClickListener(this);
        tv_mail_info_report_title.setOnClickListener(this);
        tv_mail_info_grid_work_title.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_send_msg.setOnClickListener(this);
        tv_call_phone.setOnClickListener(this);
    }

    /**
     * Fills the header from the passed bean. Unlike the detail screen, the address block here does
     * not depend on the resident block.
     */
    private void setDefaultUI() {
        BelongResidentBean belongResident = info.getBelongResident();
        if (null != belongResident) {
            String avatar = belongResident.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                //加载图片
                ImageLoad.loadNormalImage(avatar, civ_basic_info_icon, R.mipmap.ic_launcher);
            }
            String real_name = belongResident.getReal_name();
            if (!TextUtils.isEmpty(real_name)) {
                tv_basic_info_name.setText(real_name);
            }
            tel = belongResident.getTel();
            if (!TextUtils.isEmpty(tel)) {
                tv_basic_phone.setText(tel);
            }
        }
        AddressBean addressBean = info.getAddress();
        if (null != addressBean) {
            String c_name = addressBean.getC_name();
            if (!TextUtils.isEmpty(c_name)) {
                tv_basic_community.setText(c_name);
            }
            String addressTitle = MyTextUtil.getAddressTitle(addressBean);
            String identity_type = info.getIdentity_type();
            String identity = "";
            if (!TextUtils.isEmpty(identity_type)) {
                identity = CommonData.getHouseIdentity(identity_type);
            }
            // The address line is written only when its title is non-empty; the identity goes on a
            // second line, and that line stays empty when there is no identity type.
            if (!TextUtils.isEmpty(addressTitle)) {
                tv_basic_address.setText(addressTitle + "\n" + identity);
            }
        }
    }

    private void initViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();

        // The same bundle instance is given to all three fragments, so each one receives the same
        // info and the tag "1".
        basicInfoFragment = new BasicInfoFragment();//基础信息
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        bundle.putString("tag", "1");
        basicInfoFragment.setArguments(bundle);
        fragments.add(basicInfoFragment);

        HisReportFragment hisReportFragment = new HisReportFragment();//随访记录
        hisReportFragment.setArguments(bundle);
        fragments.add(hisReportFragment);

        GridWorksFragment gridWorksFragment = new GridWorksFragment();//网格员工作
        gridWorksFragment.setArguments(bundle);
        fragments.add(gridWorksFragment);

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        mail_list_vp.setAdapter(adapter);
        // The initial tab is highlighted by calling setTextSel directly, because the page listener
        // is attached only afterwards and does not report this first selection.
        mail_list_vp.setCurrentItem(page);
        setTextSel(page);
        mail_list_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTextSel(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Hides the call bar on the basic tab and shows it on the other two, then clears all three
     * highlights and selects one. For example, position 2 shows the call bar and highlights the
     * grid work title.
     */
    private void setTextSel(int position) {
        if (position == 0) {
            ll_call_all.setVisibility(View.GONE);
        } else {
            ll_call_all.setVisibility(View.VISIBLE);
        }
        tv_mail_info_basic_title.setSelected(false);
        tv_mail_info_report_title.setSelected(false);
        tv_mail_info_grid_work_title.setSelected(false);
        topText[position].setSelected(true);
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_mail_info_basic_title:     //基本信息
                // Switching pages fires onPageSelected, which updates the highlights, so tab taps
                // need no setTextSel call of their own.
                mail_list_vp.setCurrentItem(0);
                break;
            case R.id.tv_mail_info_report_title:   //随访记录
                mail_list_vp.setCurrentItem(1);
                break;
            case R.id.tv_mail_info_grid_work_title:      //网格员工作
                mail_list_vp.setCurrentItem(2);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_send_msg:
                toChatView();
                break;
            case R.id.tv_call_phone:
                // The number is read fresh from info each time rather than from the tel field.
                if (null != info) {
                    BelongResidentBean belongResident = info.getBelongResident();
                    if (null != belongResident) {
                        String tel = belongResident.getTel();
                        if (!TextUtils.isEmpty(tel)) {
                            Utils.callPhone(this, tel);
                        }
                    }
                }
                break;
        }
    }

    private void toChatView() {
        // Applies the same checks as the detail screen's chat action, plus a null check on the
        // bean.
        if (null == info) {
            return;
        }
        String IMAccount = info.getIM_account();
        if (TextUtils.isEmpty(IMAccount)) {
            return;
        }
        BelongResidentBean belongResident = info.getBelongResident();
        if (belongResident == null) {
            return;
        }
        if (TextUtils.isEmpty(belongResident.getReal_name())) {
            return;
        }
        ChatInfo chatInfo = new ChatInfo();
        // 单聊
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        // 设置聊天会话 ID,群聊的时候为"群id",单聊的时候为对方用户的id，用来区分不同的聊天会话
        chatInfo.setId(IMAccount);
        chatInfo.setChatName(belongResident.getReal_name());
        Intent it = new Intent(this, ChatActivity.class);
        it.putExtra("chatInfo", chatInfo);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        basicInfoFragment.onActivityResult(requestCode, resultCode, data);
    }

}
