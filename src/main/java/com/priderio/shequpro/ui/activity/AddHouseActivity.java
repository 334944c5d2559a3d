/*
 * Collects one house record: the street, community, residential quarter, building, unit and room,
 * plus property type, housing status, household size, identity type and, for identity "3", a
 * validity type with a start and end time. initData reads the extras, and doBusiness then sets up
 * the date picker, pre-fills the form from an existing house when one was passed, and requests the
 * address lists. Click handlers are attached only after that response parses, so no row or the
 * save button reacts before then. Each selector row opens a bottom list built by getAddList, and
 * the chosen id is stored in a field; picking a street or community clears the levels below it.
 * saveAddress checks the required values, then either hands the record back to the caller (tag "1"
 * or "2") or posts it as JSON with user_id.
 */
package com.priderio.shequpro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.priderio.baselibrary.datepicker.CustomDatePicker;
import com.priderio.baselibrary.datepicker.DateFormatUtils;
import com.priderio.baselibrary.widgets.view.BaseDialog;
import com.priderio.shequpro.Constants;
import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.BottomDialogMenuAdapter;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.AddAddressBean;
import com.priderio.shequpro.bean.AddHouseAddressBean;
import com.priderio.shequpro.bean.AddressBean;
import com.priderio.shequpro.bean.CommunityListBean;
import com.priderio.shequpro.bean.HouseInfoBean;
import com.priderio.shequpro.bean.Label1Bean;
import com.priderio.shequpro.bean.MailInfoDataDictionaries;
import com.priderio.shequpro.bean.StreetListBean;
import com.priderio.shequpro.bean.VillageListBean;
import com.priderio.shequpro.common.CommonBaseUrl;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.utils.AddressModel;
import com.priderio.shequpro.utils.MyTextUtil;
import com.priderio.shequpro.utils.ToastUtils;
import com.priderio.shequpro.widget.MaxHeightRecyclerView;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @description: 添加房屋
 */
public class AddHouseActivity extends BaseActivity {

    /**
     * Set only when editing; saveAddress also uses it as the record it fills and returns, creating
     * a new one when it is null.
     */
    private HouseInfoBean houseInfo;//老的房屋信息（用于编辑）
    /**
     * The values "1" and "2" switch to the all-address endpoint and make saveAddress return the
     * record through setResult instead of posting it.
     */
    private String tag;
    /**
     * Needed only on the posting branch of saveAddress; when it is empty, that branch sends
     * nothing and the screen stays open.
     */
    private String user_id;
    private TextView tv_street_name;//街道名称
    private TextView tv_community_name; //小区名称
    private TextView tv_residential_quarters_name;//居住小区
    private EditText et_building_name;//楼栋
    private EditText et_unit_name;//单元
    private EditText et_room_number_name;//房号
    private TextView tv_property_right_name;//产权性质
    private TextView tv_housing_status_name;//住房状态
    private TextView tv_families_number_name;//家庭居住人数
    private TextView tv_identity_type_name;//身份类型
    private TextView tv_validity_type;//有效期类型
    private TextView tv_validity_start_time_name;//有效开始时间
    private TextView tv_validity_end_time_name;//有效结束时间
    private LinearLayout ll_street_title_all;//街道
    private LinearLayout ll_community_title_all;//小区名称
    private LinearLayout ll_residential_quarters_title_all;//居住小区
    private LinearLayout ll_property_right_title_all;//产权性质
    private LinearLayout ll_housing_status_title_all;//住房状态
    private LinearLayout ll_families_number_title_all;//家庭居住人数
    private LinearLayout ll_identity_type_title_all;//身份类型
    private LinearLayout ll_date_all;//时间
    private LinearLayout ll_validity_type;//有效期类型
    private LinearLayout ll_validity_start_time;/*开始日期*/
    private LinearLayout ll_validity_end_time_all;/*结束日期*/
    private TextView tv_save_add;//保存修改
    /**
     * Replaced by the parsed response in updateAddressInfo and filtered in getAddList by the
     * currently selected parent ids.
     */
    private List<StreetListBean> street_list;//所有的街道
    private List<CommunityListBean> community_list;//所有的小区
    private List<VillageListBean> village_list;//所有的居住小区
    /**
     * Re-read from Constants.mailInfoDataDictionaries each time a dictionary list is requested, so
     * it only caches the last value read.
     */
    private MailInfoDataDictionaries mailInfoDataDictionaries;//全局信息字典
    //街道、小区、居住小区、产权性质、住房状态、家庭居住人数、身份类型
    private final int STREET_TAG = 0;
    /**
     * STREET_TAG (0) through IDENTITY_TYPE_TAG (6) are passed to showDialog, which uses the same
     * value to pick the list in getAddList and the id field to update on selection.
     */
    private final int COMMUNITY_TAG = 1;
    private final int RESIDENT_QUARTERS_TAG = 2;
    private final int PROPERTY_TAG = 3;
    private final int HOUSE_STATUS_TAG = 4;
    private final int FAMILIES_NUMBER_TAG = 5;
    private final int IDENTITY_TYPE_TAG = 6;

    private CustomDatePicker mTimerPicker;
    /**
     * VALIDITY_TYPE_TAG continues the dialog tags and goes through showDialog; START_TIME_TAG and
     * END_TIME_TAG are only written into TIME_PICK for the date picker.
     */
    private static final int VALIDITY_TYPE_TAG = 7;//有效期
    private static final int START_TIME_TAG = 8;//有效开始时间
    private static final int END_TIME_TAG = 9;//有效结束时间
    /**
     * Tells the shared picker callback which time to fill; while it is -1, the callback matches
     * neither branch and a selection is ignored.
     */
    private int TIME_PICK = -1;
    /**
     * The selected ids default to "" so the TextUtils.isEmpty checks in saveAddress treat an
     * unselected field as missing; TextUtils.isEmpty also returns true for the null-initialised
     * property_type_id and validity_type_id.
     */
    private String streetId = "";
    private String communityId = "";
    private String residentialQuartersId = "";
    private String property_type_id;//产权类型ID
    private String peopleId = "";
    private String house_status_id = "";//住房状态
    private String identity_type_id = "";
    /**
     * Strings in the picker's date format; endTime must parse to a later instant than startTime
     * before it is accepted.
     */
    private String startTime = "";
    private String endTime = "";
    private String validity_type_id;//有效期类型的ID
    /**
     * Result code sent with the "addAddressInfo" extra when the record is handed back to the
     * caller.
     */
    private static final int ADD_ADDRESS_RESULT_CODE = 799;
    /**
     * Result code sent with no data after the server confirms the save.
     */
    private int ADDADRESS_RESULTCODE = 712;

    /**
     * With no bundle, houseInfo, tag and user_id all stay null: the form starts empty, uses the
     * posting branch, and that branch has no user to post for.
     */
    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            houseInfo = (HouseInfoBean) bundle.getSerializable("houseInfo");
            tag = bundle.getString("tag");
            user_id = bundle.getString("user_id");
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_add_house;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        tv_street_name = fvbi(R.id.tv_street_name);//街道名称
        tv_community_name = fvbi(R.id.tv_community_name);//小区名称
        tv_residential_quarters_name = fvbi(R.id.tv_residential_quarters_name);//居住小区
        et_building_name = fvbi(R.id.et_building_name);//楼栋
        et_unit_name = fvbi(R.id.et_unit_name);//单元
        et_room_number_name = fvbi(R.id.et_room_number_name);//房号
        tv_property_right_name = fvbi(R.id.tv_property_right_name);//产权性质
        tv_housing_status_name = fvbi(R.id.tv_housing_status_name);//住房状态
        tv_families_number_name = fvbi(R.id.tv_families_number_name);//家庭居住人数
        tv_identity_type_name = fvbi(R.id.tv_identity_type_name);//身份类型
        tv_validity_type = fvbi(R.id.tv_validity_type);//有效期类型
        tv_validity_start_time_name = fvbi(R.id.tv_validity_start_time_name);//开始时间
        tv_validity_end_time_name = fvbi(R.id.tv_validity_end_time_name);//结束时间

        ll_street_title_all = fvbi(R.id.ll_street_title_all);//街道名称
        ll_community_title_all = fvbi(R.id.ll_community_title_all);//小区名称
        ll_residential_quarters_title_all = fvbi(R.id.ll_residential_quarters_title_all);//居住小区
        ll_property_right_title_all = fvbi(R.id.ll_property_right_title_all);//产权性质
        ll_housing_status_title_all = fvbi(R.id.ll_housing_status_title_all);//住房状态
        ll_families_number_title_all = fvbi(R.id.ll_families_number_title_all);//家庭居住人数
        ll_identity_type_title_all = fvbi(R.id.ll_identity_type_title_all);//身份类型
        ll_date_all = fvbi(R.id.ll_date_all);//日期
        ll_validity_type = fvbi(R.id.ll_validity_type);//有效期类型
        ll_validity_start_time = fvbi(R.id.ll_validity_start_time);//开始时间
        ll_validity_end_time_all = fvbi(R.id.ll_validity_end_time_all);//结束时间
        tv_save_add = fvbi(R.id.tv_save_add);//保存修改
    }

    @Override
    public void doBusiness() {
        // The lists start empty and are replaced later by updateAddressInfo.
        street_list = new ArrayList<>();
        community_list = new ArrayList<>();
        village_list = new ArrayList<>();
        initTitleBar(getResources().getString(R.string.add_house));
        initTimerPicker();
        // Pre-filling runs before the address request, so the stored ids already match the shown
        // names by the time the rows become clickable.
        if (houseInfo != null) {//老数据填充的话
            updateHouseInfo();
        }
        getHouseAddress();
    }

    /**
     * Builds one picker shared by the start and end rows; TIME_PICK is set before each show so the
     * callback knows which value it is choosing.
     */
    private void initTimerPicker() {
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);//现在的年份
        //可选范围的开始时间和结束时间
        String beginTime = nowYear + "-01-01 00:00";
        // For a current year Y, the range is Y-01-01 00:00 to (Y+30)-12-31 23:59, so no past year
        // can be picked.
        String finishTime = (nowYear + 30) + "-12-31 23:59";
        // 通过日期字符串初始化日期，格式请用：yyyy-MM-dd HH:mm
        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Choosing a new start clears the end time, so an end chosen against an older
                // start cannot remain.
                if (TIME_PICK == START_TIME_TAG) {//有效开始时间
                    startTime = DateFormatUtils.long2Str(timestamp, true);
                    tv_validity_start_time_name.setText(startTime);
                    endTime = "";
                    tv_validity_end_time_name.setText("");
                }
                if (TIME_PICK == END_TIME_TAG) {//有效结束时间
                    // The end must be strictly later than the start; the same minute or an earlier
                    // one keeps the old end and shows the time_err message.
                    if (timestamp > DateFormatUtils.str2Long(startTime, true)) {
                        endTime = DateFormatUtils.long2Str(timestamp, true);
                        tv_validity_end_time_name.setText(endTime);
                    } else {
                        ToastUtils.showMessage(R.string.time_err);
                    }

                }
            }
        }, beginTime, finishTime);
        // 允许点击屏幕或物理返回键关闭
        mTimerPicker.setCancelable(true);
        // 显示时和分
        mTimerPicker.setCanShowPreciseTime(true);
        // 允许循环滚动
        mTimerPicker.setScrollLoop(true);
        // 不允许滚动动画
        mTimerPicker.setCanShowAnim(false);
    }

    /**
     * @description 获取街道、小区、居住小区信息
     */
    private void getHouseAddress() {
        XRetrofitUtils xRetrofitUtil = null;
        // Tag "1" or "2" requests getHouseAllAddress; any other tag, including null, requests
        // getHouseAddress.
        if ("1".equals(tag) || "2".equals(tag)) {
            xRetrofitUtil = new XRetrofitUtils.Builder()
                    .setUrl(CommonBaseUrl.getHouseAllAddress)
                    .build();
        } else {
            xRetrofitUtil = new XRetrofitUtils.Builder()
                    .setUrl(CommonBaseUrl.getHouseAddress)
                    .build();
        }
        if (xRetrofitUtil != null) {
            xRetrofitUtil.AsynPost(new XRetrofitUtils.OnResultListener() {
                @Override
                public void onSuccess(String response) {
                    // Only the success callback has any effect; on network, server or no-data
                    // results the form keeps no listeners, so nothing on it can be tapped.
                    updateAddressInfo(response);
                }

                @Override
                public void onNetWorkError() {

                }

                @Override
                public void onServerError() {

                }

                @Override
                public void onNoData(String response) {

                }
            });
        }
    }

    /**
     * @param response
     * @description 保存街道、小区、居住小区列表并启用点击
     */
    private void updateAddressInfo(String response) {
        // A null response, or JSON that Gson maps to null, leaves the listeners unattached and the
        // lists unchanged.
        if (response != null) {
            AddHouseAddressBean addressBean = new Gson().fromJson(response, AddHouseAddressBean.class);
            if (addressBean != null) {
                //街道列表
                street_list = addressBean.getStreet_list();
                //小区列表
                community_list = addressBean.getCommunity_list();
                //居住小区列表
                village_list = addressBean.getVillage_list();

                // Every interactive row and the save button get their listener only here, after a
                // successful parse; onWidgetClick receives these clicks.
                ll_street_title_all.setOnClickListener(this);
                ll_community_title_all.setOnClickListener(this);
                ll_residential_quarters_title_all.setOnClickListener(this);
                ll_property_right_title_all.setOnClickListener(this);
                ll_housing_status_title_all.setOnClickListener(this);
                ll_families_number_title_all.setOnClickListener(this);
                ll_identity_type_title_all.setOnClickListener(this);
                ll_validity_type.setOnClickListener(this);
                ll_validity_start_time.setOnClickListener(this);
                ll_validity_end_time_all.setOnClickListener(this);
                tv_save_add.setOnClickListener(this);

            }
        }

    }

    /**
     * @description 修改信息的时候 显示老数据
     */
    private void updateHouseInfo() {
        //家庭集合地址
        AddressBean address = houseInfo.getAddress();
        // Without an address, the address fields keep their layout defaults and the address ids
        // keep their "" defaults.
        if (address != null) {
            //街道名称
            String s_name = address.getS_name();
            // Each name and its id are set together: a missing name also clears the id, so
            // saveAddress rejects that level until the user picks it again.
            if (!TextUtils.isEmpty(s_name)) {
                tv_street_name.setText(s_name);
                streetId = address.getS_id();
            } else {
                tv_street_name.setText("");
                streetId = "";
            }
            //小区名称
            String c_name = address.getC_name();
            if (!TextUtils.isEmpty(c_name)) {
                tv_community_name.setText(c_name);
                communityId = address.getC_id();
            } else {
                tv_community_name.setText("");
                communityId = "";
            }
            //居住小区名称
            String v_name = address.getV_name();
            if (!TextUtils.isEmpty(v_name)) {
                tv_residential_quarters_name.setText(v_name);
                residentialQuartersId = address.getV_id();
            } else {
                residentialQuartersId = "";
                tv_residential_quarters_name.setText("");
            }
            //楼号
            String b_name = address.getB_name();
            if (!TextUtils.isEmpty(b_name)) {
                // Strips the "号楼" suffix that saveAddress adds back, so "3号楼" shows as "3" and is
                // saved as "3号楼" again.
                et_building_name.setText(b_name.replace("号楼", ""));
            } else {
                et_building_name.setText("");
            }
            //单元
            String u_name = address.getU_name();
            if (!TextUtils.isEmpty(u_name)) {
                // The same round trip for the unit: "2单元" is shown as "2" and saved as "2单元".
                et_unit_name.setText(u_name.replace("单元", ""));
            } else {
                et_unit_name.setText("");
            }
            //房号
            String h_name = address.getH_name();
            if (!TextUtils.isEmpty(h_name)) {
                // The room number is stored and shown without any suffix.
                et_room_number_name.setText(h_name);
            } else {
                et_room_number_name.setText("");
            }
        }

        String property_type = houseInfo.getProperty_type();//产权性质
        if (!TextUtils.isEmpty(property_type)) {
            // The stored code is kept as the id, and MyTextUtil turns it into the label shown.
            tv_property_right_name.setText(MyTextUtil.getPropertyRightName(property_type));
            property_type_id = property_type;
        } else {
            tv_property_right_name.setText("");
            property_type_id = "";
        }

        String house_status = houseInfo.getHouse_status();//住房状态
        if (!TextUtils.isEmpty(house_status)) {
            tv_housing_status_name.setText(MyTextUtil.getHouseStateTitle(house_status));
            house_status_id = house_status;
        } else {
            tv_housing_status_name.setText("");
            house_status_id = "";
        }
        String people = houseInfo.getPeople();//家庭居住人数
        // A count of "0" is treated like no value, so the field is left blank and peopleId stays
        // "".
        if (!TextUtils.isEmpty(people) && !people.equals("0")) {
            tv_families_number_name.setText(people);
            peopleId = people;
        } else {
            tv_families_number_name.setText("");
            peopleId = "";
        }


        String identity_type = houseInfo.getIdentity_type();//身份
        if (!TextUtils.isEmpty(identity_type)) {
            tv_identity_type_name.setText(MyTextUtil.getHouseIdentityType(identity_type));
            identity_type_id = identity_type;

            // Shows the date block only for identity "3"; otherwise it clears the validity values.
            // The validity type, start and end are read after this call, so pre-filled values are
            // put back into those fields even when the block is hidden.
            checkIdentity();//判断是否是租房户
        } else {
            tv_identity_type_name.setText("");
            identity_type_id = "";
        }

        String expire_type = houseInfo.getExpire_type();//有效期类型
        // The code is kept as validity_type_id, and the label comes from MyTextUtil.
        if (!TextUtils.isEmpty(expire_type)) {
            tv_validity_type.setText(MyTextUtil.getHouseValidityType(expire_type));
            validity_type_id = expire_type;
        } else {
            validity_type_id = "";
            tv_validity_type.setText("");
        }

        String start_time = houseInfo.getStart_time();//开始时间
        // An empty start time leaves startTime at its current value, "" unless checkIdentity or
        // the picker changed it.
        if (!TextUtils.isEmpty(start_time)) {
            tv_validity_start_time_name.setText(start_time);
            startTime = start_time;
        } else {
            tv_validity_start_time_name.setText("");
        }

        String end_time = houseInfo.getEnd_time();//结束时间
        // Same handling for the end time, which the end picker later compares against startTime.
        if (!TextUtils.isEmpty(end_time)) {
            tv_validity_end_time_name.setText(end_time);
            endTime = end_time;
        } else {
            tv_validity_end_time_name.setText("");
        }
    }

    /**
     * @description 判断是否显示 开始结束时间
     */
    private void checkIdentity() {
        //身份身份，是否是租房户
        if (!TextUtils.isEmpty(identity_type_id) && identity_type_id.equals("3")) {
            ll_date_all.setVisibility(View.VISIBLE);
        } else {
            //身份不是租房户 
            startTime = "";
            endTime = "";
            validity_type_id = "";
            tv_validity_type.setText("");
            tv_validity_start_time_name.setText("");
            tv_validity_end_time_name.setText("");

            ll_date_all.setVisibility(View.GONE);

        }
    }

    @Override
    public void onWidgetClick(View view) {
        // Selector rows open a bottom list keyed by their tag, the two time rows open the shared
        // picker, and the save button runs saveAddress.
        switch (view.getId()) {
            case R.id.ll_street_title_all://街道
                showDialog(tv_street_name, STREET_TAG);
                break;
            case R.id.ll_community_title_all://小区
                showDialog(tv_community_name, COMMUNITY_TAG);
                break;
            case R.id.ll_residential_quarters_title_all://居住小区
                showDialog(tv_residential_quarters_name, RESIDENT_QUARTERS_TAG);
                break;
            case R.id.ll_property_right_title_all://产权性质
                showDialog(tv_property_right_name, PROPERTY_TAG);
                break;
            case R.id.ll_housing_status_title_all://住房状态
                showDialog(tv_housing_status_name, HOUSE_STATUS_TAG);
                break;
            case R.id.ll_families_number_title_all://家庭居住人数
                showDialog(tv_families_number_name, FAMILIES_NUMBER_TAG);
                break;
            case R.id.ll_identity_type_title_all://身份
                showDialog(tv_identity_type_name, IDENTITY_TYPE_TAG);
                break;
            case R.id.ll_validity_type://有效期类型
                showDialog(tv_validity_type, VALIDITY_TYPE_TAG);

                break;
            case R.id.ll_validity_start_time://开始日期
                // TIME_PICK must be set before show, because the callback reads it only when a
                // time is chosen.
                TIME_PICK = START_TIME_TAG;
                // The picker opens at the time returned by MyTextUtil.getNowTime, not at the value
                // already selected.
                mTimerPicker.show(MyTextUtil.getNowTime());
                break;
            case R.id.ll_validity_end_time_all://结束日期
                // The end picker opens only after a start is set, so the callback's
                // str2Long(startTime) always has a value to parse.
                if (!TextUtils.isEmpty(startTime)) {
                    TIME_PICK = END_TIME_TAG;
                    mTimerPicker.show(MyTextUtil.getNowTime());
                } else {
                    ToastUtil.toastShortMessage("请先设置有效开始时间");
                }
                break;
            case R.id.tv_save_add://提交地址
                saveAddress();
                break;
        }
    }

    /**
     * Required: street, community, quarter, building, unit, room, property type and identity type;
     * housing status, household size and the validity values may be empty.
     */
    private void saveAddress() {
        String buildingName = et_building_name.getText().toString();
        String unitName = et_unit_name.getText().toString();
        String roomName = et_room_number_name.getText().toString();
        if (!TextUtils.isEmpty(streetId) && !TextUtils.isEmpty(communityId) &&
                !TextUtils.isEmpty(residentialQuartersId) && !TextUtils.isEmpty(buildingName) &&
                !TextUtils.isEmpty(unitName) && !TextUtils.isEmpty(roomName) &&
                !TextUtils.isEmpty(property_type_id) && !TextUtils.isEmpty(identity_type_id)) {
            // In add mode this creates the record; from here on houseInfo is non-null on every
            // branch.
            if (houseInfo == null) {
                houseInfo = new HouseInfoBean();
            }
            Log.e("addInfo", "street_id:" + streetId + "//community_id" + communityId
                    + "//village_id:" + residentialQuartersId + "//building:" + buildingName
                    + "//unit:" + unitName + "//house_name:" + roomName + "//property_type:"
                    + property_type_id + "//house_status:" + house_status_id
                    + "//people:" + peopleId + "//identity_type:" + identity_type_id
                    + "//expire_type:" + validity_type_id + "//start_time:" + startTime
                    + "//end_time:" + endTime + "//myhouseId:" + houseInfo.getMy_house_id());
            // A new AddressBean replaces any earlier address, using the ids plus the names
            // currently shown in the text views.
            AddressBean addressBean = new AddressBean();
            addressBean.setS_id(streetId);
            addressBean.setS_name(tv_street_name.getText().toString());
            addressBean.setC_id(communityId);
            addressBean.setC_name(tv_community_name.getText().toString());
            addressBean.setV_id(residentialQuartersId);
            addressBean.setV_name(tv_residential_quarters_name.getText().toString());
            // The suffixes are added here and in the request bean below, matching the stripping
            // done in updateHouseInfo.
            addressBean.setB_name(buildingName + "号楼");
            addressBean.setU_name(unitName + "单元");
            addressBean.setH_name(roomName);
            houseInfo.setAddress(addressBean);
            houseInfo.setProperty_type(property_type_id);
            houseInfo.setHouse_status(house_status_id);
            houseInfo.setPeople(peopleId);
            houseInfo.setIdentity_type(identity_type_id);

            houseInfo.setExpire_type(validity_type_id);//有效期类型
            houseInfo.setStart_time(startTime);//开始时间
            houseInfo.setEnd_time(endTime);//结束时间

            // Tags "1" and "2" return the filled HouseInfoBean to the caller under
            // "addAddressInfo" and close the screen without any network call.
            if ("1".equals(tag) || "2".equals(tag)) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("addAddressInfo", houseInfo);//添加的房屋信息
                intent.putExtras(bundle);
                setResult(ADD_ADDRESS_RESULT_CODE, intent);
                finish();
            } else {
                // The posting branch needs a user id; when it is empty, no request is made and the
                // screen stays open without any message.
                if (!TextUtils.isEmpty(user_id)) {
                    AddAddressBean addHouseInfoBean = new AddAddressBean();
                    addHouseInfoBean.setStreet_id(streetId);
                    addHouseInfoBean.setCommunity_id(communityId);
                    addHouseInfoBean.setVillage_id(residentialQuartersId);
                    addHouseInfoBean.setBuilding(buildingName + "号楼");
                    addHouseInfoBean.setUnit(unitName + "单元");
                    addHouseInfoBean.setHouse_name(roomName);
                    addHouseInfoBean.setProperty_type(property_type_id);
                    addHouseInfoBean.setHouse_status(house_status_id);
                    addHouseInfoBean.setPeople(peopleId);
                    addHouseInfoBean.setIdentity_type(identity_type_id);
                    addHouseInfoBean.setExpire_type(validity_type_id);//有效期类型
                    addHouseInfoBean.setStart_time(startTime);//开始时间
                    addHouseInfoBean.setEnd_time(endTime);//结束时间
                    // houseInfo is already non-null here because of the assignment above, so this
                    // sends houseInfo.getId(), which comes from the bean passed in when editing.
                    addHouseInfoBean.setMy_house_id(houseInfo!=null?houseInfo.getId():"");
                    // The whole request bean is sent as one "json" parameter next to user_id.
                    String json = new Gson().toJson(addHouseInfoBean);
                    XRetrofitUtils.Builder builder = new XRetrofitUtils.Builder()
                            .setUrl(CommonBaseUrl.addHisAddress)
                            .setParams("user_id", user_id)
                            .setParams("json", json);
                    builder.build().AsynPost(new XRetrofitUtils.OnResultListener() {
                        @Override
                        public void onSuccess(String response) {
                            // On success the screen shows save_success, sets result 712 and
                            // closes; on the failure callbacks the screen stays open with the
                            // input unchanged.
                            ToastUtil.toastShortMessage(getResources().getString(R.string.save_success));
                            setResult(ADDADRESS_RESULTCODE);
                            finish();
                        }

                        @Override
                        public void onNetWorkError() {

                        }

                        @Override
                        public void onServerError() {

                        }

                        @Override
                        public void onNoData(String response) {

                        }
                    });
                }
            }
        } else {
            // Shown when any required value is empty; nothing is saved and the form stays as it
            // is.
            ToastUtils.showMessage(R.string.improve_information_hint);
        }
    }

    /**
     * @description 显示dialog
     */
    private void showDialog(final TextView tv, final int state) {
        // A null or empty list opens no dialog; for example, the dictionary tags return null while
        // Constants.mailInfoDataDictionaries is null.
        final List<Label1Bean> finalArray = getAddList(state);
        if (finalArray == null || finalArray.size() == 0) return;

        BaseDialog bottomDialog = new BaseDialog(this, R.style.ActionSheetDialogStyle, R.layout.dialog_bottom_show);
        MaxHeightRecyclerView rvBottomMenu = bottomDialog.findViewById(R.id.rv_bottom_menu);
        //获取对话框当前的参数值
        final android.view.WindowManager.LayoutParams p = bottomDialog.getWindow().getAttributes();
        p.width = FrameLayout.LayoutParams.MATCH_PARENT;
        bottomDialog.getWindow().setAttributes(p);
        // The adapter also receives the current text of the target field.
        BottomDialogMenuAdapter adapter = new BottomDialogMenuAdapter(this, finalArray, tv.getText().toString());
        rvBottomMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter.setMyOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onMyItemClick(View v, int position) {
                // The label is written first; the switch then records the matching id for the tag
                // that opened this dialog.
                tv.setText(finalArray.get(position).getName());
                //设置id
                switch (state) {
                    // Picking a street clears the community and quarter, because getAddList
                    // filters those lists by the parent ids.
                    case STREET_TAG://刷新小区
                        streetId = finalArray.get(position).getId();
                        communityId = "";
                        tv_community_name.setText("");
                        residentialQuartersId = "";
                        tv_residential_quarters_name.setText("");
                        break;
                    // Picking a community clears only the quarter; the street stays.
                    case COMMUNITY_TAG://刷新居住小区
                        communityId = finalArray.get(position).getId();
                        residentialQuartersId = "";
                        tv_residential_quarters_name.setText("");
                        break;
                    case RESIDENT_QUARTERS_TAG:
                        residentialQuartersId = finalArray.get(position).getId();
                        break;
                    case PROPERTY_TAG:
                        property_type_id = finalArray.get(position).getId();
                        break;
                    case HOUSE_STATUS_TAG:
                        house_status_id = finalArray.get(position).getId();
                        break;
                    case FAMILIES_NUMBER_TAG:
                        peopleId = finalArray.get(position).getId();
                        break;
                    case IDENTITY_TYPE_TAG:
                        // A new identity goes through checkIdentity, which shows the validity
                        // block for "3" and clears the validity values for anything else.
                        identity_type_id = finalArray.get(position).getId();
                        //判断是否是租户
                        checkIdentity();
                        break;
                    case VALIDITY_TYPE_TAG://有效期类型
                        validity_type_id = finalArray.get(position).getId();
                        break;
                }
                // The dialog closes only after an item is picked or it is cancelled, since it is
                // built cancelable.
                bottomDialog.dismiss();
            }
        });
        rvBottomMenu.setAdapter(adapter);
        final Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        final WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.y = 20;
        window.setAttributes(windowParams);
        bottomDialog.setCancelable(true);
        bottomDialog.show();
    }

    /**
     * @param state 类别
     * @description 获取列表信息 街道、小区、居住小区、产权性质、住房状态、家庭居住人数、身份类型、有效期类型
     */
    private List<Label1Bean> getAddList(int state) {
        // Tags with no case, such as START_TIME_TAG, leave the result null, so showDialog returns
        // without opening anything.
        List<Label1Bean> label1s = null;
        switch (state) {
            case STREET_TAG://街道
                label1s = AddressModel.getStreetList(street_list);
                break;
            case COMMUNITY_TAG://小区
                // The community list is built from the selected streetId, which is "" until a
                // street is picked.
                label1s = AddressModel.getCommunityList(community_list, streetId);
                break;
            case RESIDENT_QUARTERS_TAG://居住小区
                // The quarter list gets both parent ids, so clearing them on a higher-level pick
                // changes what is offered here.
                label1s = AddressModel.getResidentQuartersList(village_list, streetId, communityId);
                break;
            case PROPERTY_TAG://产权性质
                // The dictionary tags read the global dictionary again on each call, so a
                // dictionary loaded after this screen opened is still used.
                mailInfoDataDictionaries = Constants.mailInfoDataDictionaries;
                if (mailInfoDataDictionaries != null) {
                    label1s = mailInfoDataDictionaries.getHouse_property_type();
                }
                break;
            case HOUSE_STATUS_TAG://住房状态
                mailInfoDataDictionaries = Constants.mailInfoDataDictionaries;
                if (mailInfoDataDictionaries != null) {
                    label1s = mailInfoDataDictionaries.getHouse_status();
                }
                break;
            case FAMILIES_NUMBER_TAG://家庭居住人数
                mailInfoDataDictionaries = Constants.mailInfoDataDictionaries;
                if (mailInfoDataDictionaries != null) {
                    label1s = mailInfoDataDictionaries.getPeople();
                }
                break;
            case IDENTITY_TYPE_TAG://身份类型
                mailInfoDataDictionaries = Constants.mailInfoDataDictionaries;
                if (mailInfoDataDictionaries != null) {
                    label1s = mailInfoDataDictionaries.getIdentity_type();
                }
                break;
            case VALIDITY_TYPE_TAG://有效期
                mailInfoDataDictionaries = Constants.mailInfoDataDictionaries;
                if (mailInfoDataDictionaries != null) {
                    label1s = mailInfoDataDictionaries.getExpire_type();
                }
                break;
        }
        return label1s;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared picker, which exists once doBusiness has run.
        if (mTimerPicker != null) {
            mTimerPicker.onDestroy();
        }
    }
}
