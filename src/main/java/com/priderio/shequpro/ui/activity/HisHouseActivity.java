/*
 * Shows one resident's header and the houses linked to that user, grouped in a nested list, and
 * lets the user add, edit or delete a house. The MailDetailBean read in initData supplies the
 * header data and the user_id sent with the list request and to AddHouseActivity. getListData
 * replaces the whole list with the server's groups; it runs on start, after a delete succeeds, and
 * when AddHouseActivity returns the 712 result. Deleting takes two steps: a row's delete button
 * stores the group and row positions and shows the confirm overlay, and confirming sends that
 * row's id.
 */
package com.priderio.shequpro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.baselibrary.widgets.view.MyCircleImageView;
import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.HisHouseParentAdapter;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.AddressBean;
import com.priderio.shequpro.bean.BelongResidentBean;
import com.priderio.shequpro.bean.HisHouseListBean;
import com.priderio.shequpro.bean.HouseInfoBean;
import com.priderio.shequpro.bean.MailDetailBean;
import com.priderio.shequpro.common.CommonBaseUrl;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.utils.ImageLoad;
import com.priderio.shequpro.utils.MyTextUtil;
import com.priderio.shequpro.widget.MyOnItemChildClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HisHouseActivity extends BaseActivity implements MyOnItemChildClickListener {

    /**
     * Used both as the request code for AddHouseActivity and as the result code it must return for
     * the list to reload.
     */
    private static final int ADDADRESS_RESULTCODE = 712;

    private MailDetailBean mailDetailBean;
    private MyCircleImageView civ_basic_info_icon;
    private TextView tv_basic_info_name;
    private ImageView iv_basic_info_gender;
    private TextView tv_basic_community;
    private RecyclerView rv_his_house_list;
    private List<HisHouseListBean>list;
    private HisHouseParentAdapter adapter;
    /**
     * 电话
     */
    private String tel;

    private BelongResidentBean belongResident;
    /**
     * Group index, and row index within that group, of the house waiting for delete confirmation;
     * set by onMyChildClick and read by delHouse.
     */
    private int checkParentPosition;
    private int checkChildPosition;
    private RelativeLayout rl_dialog_del_house_all;

    @Override
    public int bindLayout() {
        return R.layout.activity_his_house;
    }

    @Override
    public void initData(Bundle bundle) {
        // The "info" entry is read from the bundle. If it is missing, mailDetailBean stays
        // null and doBusiness loads nothing.
        mailDetailBean = (MailDetailBean) bundle.getSerializable("info");
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        civ_basic_info_icon = fvbi(R.id.civ_basic_info_icon);
        tv_basic_info_name = fvbi(R.id.tv_basic_info_name);
        iv_basic_info_gender = fvbi(R.id.iv_basic_info_gender);
        tv_basic_community = fvbi(R.id.tv_basic_community);
        // The header's add section and its divider are hidden on this screen.
        fvbi(R.id.ll_mail_info_add_all).setVisibility(View.GONE);
        fvbi(R.id.v_head_divider).setVisibility(View.GONE);
        rv_his_house_list = fvbi(R.id.rv_his_house_list);
        rl_dialog_del_house_all = fvbi(R.id.rl_dialog_del_house_all);
        // The overlay closes on any tap outside the dialog box.
        fvbi(R.id.rl_dialog_del_house_all).setOnClickListener(this);
        // A null listener still makes the inner box clickable, so taps on it are consumed instead
        // of reaching the overlay and closing it.
        fvbi(R.id.rl_dialog_del_house_info).setOnClickListener(null);
        fvbi(R.id.tv_dialog_del_house_cancle).setOnClickListener(this);
        fvbi(R.id.tv_dialog_del_house_del).setOnClickListener(this);
        fvbi(R.id.tv_add_house).setOnClickListener(this);
    }

    @Override
    public void doBusiness() {

        // Without the bean, no header data, list or request is set up, and list and adapter stay
        // null.
        if (mailDetailBean!=null){
            setDefaultData();
            initList();
            getListData();
        }

    }

    private void getListData() {
        // Errors are ignored and leave the current list on screen.
        new XRetrofitUtils.Builder().setUrl(CommonBaseUrl.getHisHouseList)
                .setParams("user_id",mailDetailBean.getUser_id())
                .build()
                .AsynPost(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onNoData(String message) {

                    }

                    @Override
                    public void onServerError() {

                    }

                    @Override
                    public void onNetWorkError() {

                    }

                    @Override
                    public void onSuccess(String content) {
                        if (!TextUtils.isEmpty(content)){
                            Gson gson=new Gson();
                            // The body is a bare JSON array of groups, each holding its
                            // HouseInfoBean rows through getList().
                            List<HisHouseListBean> houseGroups=gson.fromJson(content,new TypeToken<List<HisHouseListBean>>(){}.getType());
                            if (houseGroups!=null){
                                // Replacing instead of appending keeps reloads after an add, edit
                                // or delete from duplicating groups.
                                list.clear();
                                list.addAll(houseGroups);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    private void initList() {
        list=new ArrayList<>();
        adapter=new HisHouseParentAdapter(this,list);
        rv_his_house_list.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        adapter.setMyOnItemChildClickListener(this);
        adapter.setHasStableIds(true);
        rv_his_house_list.setAdapter(adapter);
        rv_his_house_list.setItemAnimator(null);//去掉刷新动画

    }

    private void setDefaultData() {

        // Each field is filled only when present, and empty values leave the layout's defaults;
        // with no belongResident nothing is set, not even the community.
        belongResident= mailDetailBean.getBelongResident();

        if (belongResident!=null){
            //头像
            String iconUrl= belongResident.getAvatar();
            if (!TextUtils.isEmpty(iconUrl)){
                ImageLoad.loadNormalImage(iconUrl,civ_basic_info_icon,R.mipmap.ic_launcher);
            }

            //真实姓名
            String name= belongResident.getReal_name();
            if (!TextUtils.isEmpty(name)){
                tv_basic_info_name.setText(name);
            }
            //性别
            String gender= belongResident.getGender();
            if (!TextUtils.isEmpty(gender)){
                iv_basic_info_gender.setImageResource(MyTextUtil.getGender(gender));
                // initTitleBar is called only when gender is non-empty, and the title's prefix
                // depends on the gender value.
                initTitleBar(MyTextUtil.getGenderTitle(gender)+getResources().getString(R.string.house_title));
            }
            // The community comes from the bean's address, not from the resident, yet is only read
            // inside the belongResident check.
            AddressBean address= mailDetailBean.getAddress();
            if (address!=null){
                String community=address.getC_name();
                if (!TextUtils.isEmpty(community)){
                    tv_basic_community.setText(community);
                }
            }

        }

    }

    @Override
    public void onWidgetClick(View view) {

        switch (view.getId()){

            // Tapping the dimmed overlay dismisses the confirm dialog.
            case R.id.rl_dialog_del_house_all:
                hideDelDialog();
                break;
            case R.id.tv_add_house:{
                //添加新的关联房产
                Bundle bundle=new Bundle();
                // A tag of "3" opens AddHouseActivity in add mode. onMyChildClick uses "4" for
                // editing an existing house.
                bundle.putString("tag","3");
                bundle.putString("user_id", mailDetailBean.getUser_id());
                toClass(this, AddHouseActivity.class,bundle,ADDADRESS_RESULTCODE);
                break;
            }
            case R.id.tv_dialog_del_house_cancle:
                hideDelDialog();
                break;
            case R.id.tv_dialog_del_house_del:
                 delHouse();
                break;


        }

    }

    /**
     * 删除历史房产
     */
    private void delHouse() {
        // Finds the row from the positions saved when its delete button was tapped.
        HouseInfoBean houseInfoBean = list.get(checkParentPosition).getList().get(checkChildPosition);
        String hisID = houseInfoBean.getId();

        // With an empty id no request is made and the dialog stays open; failed requests also
        // leave it open without a message.
        if (!TextUtils.isEmpty(hisID)){
            new XRetrofitUtils.Builder().setUrl(CommonBaseUrl.delHisHouse)
                    .setParams("my_house_id",hisID)
                    .build()
                    .AsynPost(new XRetrofitUtils.OnResultListener() {
                        @Override
                        public void onNoData(String message) {

                        }

                        @Override
                        public void onServerError() {

                        }

                        @Override
                        public void onNetWorkError() {

                        }

                        @Override
                        public void onSuccess(String content) {
                            // On success the list is fetched again and the dialog closes.
                            ToastUtil.toastShortMessage(getResources().getString(R.string.del_success));
                            getListData();
                            hideDelDialog();
                        }
                    });
        }
    }

    public void hideDelDialog(){
        rl_dialog_del_house_all.setVisibility(View.GONE);
    }

    @Override
    public void onMyChildClick(View view, int parentPosition, int childPosition) {

        switch (view.getId()){
            case R.id.txt_delete://删除
                HisHouseActivity.this.checkParentPosition=parentPosition;
                HisHouseActivity.this.checkChildPosition=childPosition;
                // Only shows the confirm dialog; nothing is deleted until tv_dialog_del_house_del
                // is tapped.
                rl_dialog_del_house_all.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_his_house_all://修改申请
                // Tapping a house row opens it for editing with its data, the tag and the user id.
                HouseInfoBean houseInfoBean = list.get(parentPosition).getList().get(childPosition);
                if (houseInfoBean!=null){
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("houseInfo",houseInfoBean);
                    bundle.putString("tag","4");
                    bundle.putString("user_id", mailDetailBean.getUser_id());
                    toClass(this, AddHouseActivity.class,bundle,ADDADRESS_RESULTCODE);
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes an open delete dialog before leaving the screen.
        if (rl_dialog_del_house_all.getVisibility()==View.VISIBLE){
            hideDelDialog();
        }else{
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddHouseActivity must finish with result 712 for the list to reload.
        if (requestCode==ADDADRESS_RESULTCODE&&resultCode==ADDADRESS_RESULTCODE){
            getListData();
        }
    }
}
