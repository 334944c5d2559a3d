/*
 * Collects a resident's basic details and either saves them against an existing record or creates
 * a new resident, depending on the "tag" argument. With "1", fields are prefilled from the passed
 * MailDetailBean and submitted through updateUserBasicInfo, and face capture goes to a separate
 * recognition screen. With "2", the name and house sections are shown, typing a valid mobile
 * number looks up an existing person and refills the form, and submission goes through addResident
 * together with the house list as JSON. The base fragment calls initData, then initView, then
 * doBusiness; doBusiness creates the photo helpers and fetches the option dictionaries. Most click
 * listeners are attached only after that fetch succeeds, so until then taps on the form do
 * nothing. Choices made in dialogs, photo paths and house edits are kept in fields that the submit
 * methods read.
 */
package com.priderio.shequpro.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.baselibrary.widgets.view.BaseDialog;
import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.BasicInfoAddressListAdapter;
import com.priderio.shequpro.adapter.BottomDialogMenuAdapter;
import com.priderio.shequpro.base.BaseFragment;
import com.priderio.shequpro.bean.BelongResidentBean;
import com.priderio.shequpro.bean.BelongResidentOtherBean;
import com.priderio.shequpro.bean.HouseInfoBean;
import com.priderio.shequpro.bean.Label1Bean;
import com.priderio.shequpro.bean.MailDetailBean;
import com.priderio.shequpro.bean.MailInfoDataDictionaries;
import com.priderio.shequpro.bean.SearchUserInfoBean;
import com.priderio.shequpro.common.CommonBaseUrl;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.ui.activity.AddHouseActivity;
import com.priderio.shequpro.ui.activity.FaceRecognitionActivity;
import com.priderio.shequpro.ui.activity.MailListInfoEditActivity;
import com.priderio.shequpro.utils.ImageChoose;
import com.priderio.shequpro.utils.ImageLoad;
import com.priderio.shequpro.utils.MyTextUtil;
import com.priderio.shequpro.utils.PermissionUtils;
import com.priderio.shequpro.utils.RegexUtils;
import com.priderio.shequpro.utils.ToastUtils;
import com.priderio.shequpro.widget.MaxHeightRecyclerView;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.priderio.shequpro.widget.SlideRecyclerView;
import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BasicInfoFragment extends BaseFragment {

    private static final String TAG = "BasicInfoFragment";
    private TextView tv_resident_information_title, tv_housing_status, tv_population_structure, tv_marital_status, tv_culture,
            tv_basic_info_submit, tv_add_house, tv_nation;
    private LinearLayout ll_housing_status_all, ll_population_structure_all, ll_marital_status_all, ll_culture_all, ll_face_recognition,
            ll_nation_all, ll_house_info_all;
    /**
     * Like the other dictionary lists, this starts empty in getDataDictionaries; nothing shown
     * here reads it afterwards.
     */
    private List<Label1Bean> peopleList;
    /**
     * Option lists for the bottom-sheet pickers. They stay empty until the dictionary response
     * supplies a non-empty list for that category, and setDefaultDataUI uses them to turn stored
     * ids into display names.
     */
    private List<Label1Bean> housing_status;
    private List<Label1Bean> population_structure;
    private List<Label1Bean> marital_status;
    private List<Label1Bean> houseList;
    private List<Label1Bean> culture;
    private List<Label1Bean> nationList;
    /**
     * Record being shown or edited. In mode "2" each successful phone lookup replaces it with a
     * record built in changeDefaultData.
     */
    private MailDetailBean info;
    /**
     * "1" means supplement an existing record, "2" means create a resident. It stays null when no
     * arguments bundle was given.
     */
    private String tag;
    private ImageView iv_id_card_front, iv_id_card_back, iv_face_img;
    private PermissionUtils permissionUtils;
    private ImageChoose imageChoose;
    /**
     * Local file paths of photos taken on this screen. Submit sends a File only for a non-empty
     * path, so null and "" both mean nothing to upload.
     */
    private String face_img;
    private String id_card_front, id_card_back;
    /**
     * Dictionary ids picked in the dialogs or taken from the record; "" means nothing chosen.
     */
    private String populationStructureId = "", maritalStatusId = "", cultureId = "";
    /**
     * Holds the nation name, not an id: both the dialog (state 6) and setDefaultDataUI store the
     * display text.
     */
    private String nation = "";
    private String houseId = "";
    private SlideRecyclerView rv_address_list;
    private BasicInfoAddressListAdapter adapter;
    /**
     * Houses to send with a new resident. It is created only in initHouseAddList, which runs only
     * in mode "2".
     */
    private List<HouseInfoBean> addlist;
    /**
     * AddHouseActivity answers with this value as its result code for both adding and editing. The
     * request code tells the two apart in onActivityResult.
     */
    private static final int ADD_ADDRESS_RESULT_CODE = 799;
    private static final int UPDATE_ADDRESS_RESULT_CODE = 798;
    /**
     * Row index of the house opened for editing, so that the edited result can replace the same
     * row.
     */
    private int addCheckPosition = 0;
    /**
     * Last phone number sent for saving or looked up. The mode "2" watcher skips a lookup when the
     * typed number equals it.
     */
    private String phone;
    /**
     * This is a request code. The face result check compares requestCode and resultCode with it.
     */
    private int FACE_RECOGNITION_REQUEST = 113;
    private EditText et_user_name, et_basic_phone, et_occupation, et_service_unit, et_id_card_no;
    private RelativeLayout rl_user_name_all;
    /**
     * Last person found by phone lookup. addUserInfo takes its user_id so the server can link the
     * new data to that person, and sends "" when nothing was found.
     */
    private SearchUserInfoBean searchUserInfoBean;

    @Override
    public void initData(Bundle bundle) {
        // With no bundle, info and tag stay null and initDefaultUI is skipped in doBusiness.
        if (bundle != null) {
            info = (MailDetailBean) bundle.getSerializable("info");
            tag = bundle.getString("tag");
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_basic_info;
    }

    @Override
    public void initView(Bundle savedInstanceState, View v) {
        tv_resident_information_title = fvbi(R.id.tv_resident_information_title);
        ll_housing_status_all = fvbi(R.id.ll_housing_status_all);
        tv_housing_status = fvbi(R.id.tv_housing_status);
        et_basic_phone = fvbi(R.id.et_basic_phone);
        ll_population_structure_all = fvbi(R.id.ll_population_structure_all);
        tv_population_structure = fvbi(R.id.tv_population_structure);
        ll_marital_status_all = fvbi(R.id.ll_marital_status_all);
        tv_marital_status = fvbi(R.id.tv_marital_status);
        et_occupation = fvbi(R.id.et_occupation);
        ll_culture_all = fvbi(R.id.ll_culture_all);
        tv_culture = fvbi(R.id.tv_culture);
        tv_basic_info_submit = fvbi(R.id.tv_basic_info_submit);
        ll_face_recognition = fvbi(R.id.ll_face_recognition);
        iv_face_img = fvbi(R.id.iv_face_img);
        ll_nation_all = fvbi(R.id.ll_nation_all);
        tv_nation = fvbi(R.id.tv_nation);
        et_id_card_no = fvbi(R.id.et_id_card_no);
        et_service_unit = fvbi(R.id.et_service_unit);
        iv_id_card_front = fvbi(R.id.iv_id_card_front);
        iv_id_card_back = fvbi(R.id.iv_id_card_back);
        rl_user_name_all = fvbi(R.id.rl_user_name_all);
        ll_house_info_all = fvbi(R.id.ll_house_info_all);
        et_user_name = fvbi(R.id.et_user_name);
        tv_add_house = fvbi(R.id.tv_add_house);
        rv_address_list = fvbi(R.id.rv_address_list);
    }

    @Override
    public void onWidgetClick(View v) {
        // The last argument to showDialog decides which field receives the picked id. Housing
        // status passes 0, so only its text changes.
        switch (v.getId()) {
            case R.id.ll_housing_status_all:
                showDialog(housing_status, tv_housing_status.getText().toString(), tv_housing_status, 0);
                break;
            case R.id.ll_population_structure_all:
                showDialog(population_structure, tv_population_structure.getText().toString(), tv_population_structure, 1);
                break;
            case R.id.ll_marital_status_all:
                showDialog(marital_status, tv_marital_status.getText().toString(), tv_marital_status, 2);
                break;
            case R.id.ll_culture_all:
                showDialog(culture, tv_culture.getText().toString(), tv_culture, 3);
                break;
            case R.id.ll_nation_all:
                showDialog(nationList, tv_nation.getText().toString(), tv_nation, 6);
                break;
            // Tag "1" opens AddHouseActivity for a new house. The answer arrives in
            // onActivityResult, which appends the house to addlist.
            case R.id.tv_add_house:
                Bundle bundle = new Bundle();
                bundle.putString("tag", "1");
                toClass(getActivity(), AddHouseActivity.class, bundle, ADD_ADDRESS_RESULT_CODE);
                break;
            case R.id.iv_id_card_front:
                takePhoto("1");
                break;
            case R.id.iv_id_card_back:
                takePhoto("2");
                break;
            case R.id.tv_basic_info_submit:
                // Any tag other than "1" ends up in addUserInfo.
                if (tag.equals("1")) {
                    //补充信息
                    editUserInfo();
                } else {
                    //创建用户
                    addUserInfo();
                }
                break;
            case R.id.ll_face_recognition:
                // In mode "1" face capture opens FaceRecognitionActivity with the user id and the
                // current face photo URL. Its answer is handled in onActivityResult. Other modes
                // take a local photo instead.
                if (tag.equals("1")) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("userId", info.getUser_id());
                    // Sends "" as the default icon when the record has no resident part.
                    bundle1.putString("defaultIcon", info.getBelongResident() != null ? info.getBelongResident().getFace_photo() : "");
                    Intent intent = new Intent(getActivity(), FaceRecognitionActivity.class);
                    intent.putExtras(bundle1);
                    startActivityForResult(intent, FACE_RECOGNITION_REQUEST);
                } else {
                    takePhoto("3");
                }
                break;
        }
    }

    /***
     * 添加用户信息
     */
    private void addUserInfo() {
        String tel = et_basic_phone.getText().toString();
        // The phone number is checked twice so that an empty field and a malformed number show
        // different messages.
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showMessage(R.string.phone_empty);
            return;
        }
        if (!RegexUtils.isMobileNo(tel)) {
            ToastUtils.showMessage(R.string.phone_err);
            return;
        }
        // Stays "" unless a phone lookup found someone.
        String user_id = "";
        if (searchUserInfoBean != null) {
            user_id = searchUserInfoBean.getUser_id();
        }

        Gson gson = new Gson();
        List list = new ArrayList<>();
        Log.e("addJsonsdjdj", addlist.toString());
        // MyTextUtil.getSendAddress converts the house rows into the form the server expects, and
        // Gson turns that into the JSON string passed as the last field.
        list.addAll(MyTextUtil.getSendAddress(addlist));
        String addJson = gson.toJson(list);
        Log.e("addJson", addJson);

        // Optional text fields go as "" when unset, and each photo goes as a File only when a
        // local path was recorded. Server-side photos shown in the views are not resent.
        new XRetrofitUtils.Builder()
                .setUrl(CommonBaseUrl.addResident)
                .build()
                .addResident(TextUtils.isEmpty(user_id) ? "" : user_id, et_user_name.getText().toString(), et_id_card_no.getText().toString(),
                        et_basic_phone.getText().toString(), TextUtils.isEmpty("nation") ? "" : nation,
                        TextUtils.isEmpty(populationStructureId) ? "" : populationStructureId,
                        TextUtils.isEmpty(maritalStatusId) ? "" : maritalStatusId,
                        TextUtils.isEmpty(cultureId) ? "" : cultureId, et_occupation.getText().toString(), et_service_unit.getText().toString(),
                        TextUtils.isEmpty(face_img) ? null : new File(face_img),
                        TextUtils.isEmpty(id_card_front) ? null : new File(id_card_front),
                        TextUtils.isEmpty(id_card_back) ? null : new File(id_card_back),
                        addJson, new XRetrofitUtils.OnResultListener() {
                            @Override
                            public void onSuccess(String data) {
                                ToastUtil.toastShortMessage("添加成功");
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onNoData(String errMsg) {

                            }

                            @Override
                            public void onServerError() {

                            }

                            @Override
                            public void onNetWorkError() {

                            }
                        });
    }

    private void editUserInfo() {
        //补充信息
        phone = et_basic_phone.getText().toString();
        // A single combined message covers both an empty and an invalid number.
        if (TextUtils.isEmpty(phone) || !RegexUtils.isMobileNo(phone)) {
            ToastUtils.showMessage(R.string.phone_empty_or_err);
            return;
        }
        new XRetrofitUtils.Builder()
                .setUrl(CommonBaseUrl.editMailInfo)
                .build()
                .updateUserBasicInfo(info.getUser_id(), info.getId(), phone, populationStructureId, maritalStatusId, et_service_unit.getText().toString(),
                        et_occupation.getText().toString(),
                        TextUtils.isEmpty(cultureId) ? "" : cultureId, nation, et_id_card_no.getText().toString(), TextUtils.isEmpty(id_card_front) ? null : new File(id_card_front),
                        TextUtils.isEmpty(id_card_back) ? null : new File(id_card_back), new XRetrofitUtils.OnResultListener() {
                            @Override
                            public void onSuccess(String resultJson) {
                                // The cast assumes the host in mode "1" is
                                // MailListInfoEditActivity. It updates that screen's
                                // tv_basic_phone before finishing it.
                                MailListInfoEditActivity mailListInfoEditActivity = (MailListInfoEditActivity) getActivity();
                                if (mailListInfoEditActivity != null) {
                                    TextView base_phone = mailListInfoEditActivity.findViewById(R.id.tv_basic_phone);
                                    base_phone.setText(phone);
                                }
                                ToastUtils.showMessage(R.string.edit_success);
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onNoData(String errMsg) {

                            }

                            @Override
                            public void onServerError() {

                            }

                            @Override
                            public void onNetWorkError() {

                            }
                        });
    }

    /**
     * The tag chooses where the captured path goes: "1" to the front ID card, "2" to the back,
     * anything else to the face photo. The listener is registered before permissions are
     * requested, so it is ready when PermissionUtils reports success.
     */
    private void takePhoto(String tag) {
        /**拍摄身份证*/
        permissionUtils.registerPermissionListener(new PermissionUtils.IPermissionFinish() {
            @Override
            public void permissionSuccess() {
                // Only tag "1" passes the front-card view to the chooser. Every other tag,
                // including "3", passes the back-card view, although loadLocalImag still routes
                // tag "3" to the face view.
                imageChoose.showChooseCarme(tag.equals("1") ? iv_id_card_front : iv_id_card_back);
                imageChoose.setOnGetImageListener(new ImageChoose.OnGetImageListener() {
                    @Override
                    public void onImageGet(String imgUrl) {

                    }

                    @Override
                    public void loadLocalImag(String path) {
                        // An empty path leaves the stored path and the image unchanged.
                        if (!TextUtils.isEmpty(path)) {
                            if (tag.equals("1")) {
                                id_card_front = path;
                                ImageLoad.loadImageFile(path, iv_id_card_front);
                            } else if (tag.equals("2")) {
                                id_card_back = path;
                                ImageLoad.loadImageFile(path, iv_id_card_back);
                            } else {
                                face_img = path;
                                ImageLoad.loadImageFile(path, iv_face_img);
                            }
                        }
                    }
                });

            }
        });
        // The grant result comes back through onRequestPermissionsResult, which forwards it to
        // permissionUtils and so triggers permissionSuccess.
        String[] permissionStr = {PermissionUtils.WRITE_EXTERNAL, PermissionUtils.CAMERA};
        permissionUtils.askActivityPermission(permissionStr, PermissionUtils.REQUEST_CODE);
    }

    @Override
    public void doBusiness() {
        // Both helpers exist before any view gets a click listener, because getDataDictionaries
        // adds the listeners only later, in its success callback.
        permissionUtils = new PermissionUtils(getActivity());
        imageChoose = new ImageChoose(getActivity());

        // Without a tag all sections keep their layout visibility and no house list is built.
        if (!TextUtils.isEmpty(tag)) {
            initDefaultUI();
        }

        //获取数据字典
        getDataDictionaries();
    }

    private void initHouseAddList() {
        addlist = new ArrayList<>();
        adapter = new BasicInfoAddressListAdapter(getActivity(), addlist);
        rv_address_list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter.setMyOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onMyItemClick(View v, int position) {
                switch (v.getId()) {
                    // Deleting only changes the local list; the server is not contacted.
                    case R.id.txt_delete:
                        addlist.remove(position);
                        adapter.notifyDataSetChanged();
                        break;
                    // Tapping a row opens AddHouseActivity in edit mode ("2") with that house. The
                    // returned house replaces the row at addCheckPosition.
                    case R.id.ll_his_house_all:
                        HouseInfoBean houseInfoBean = addlist.get(position);
                        if (houseInfoBean != null) {
                            addCheckPosition = position;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("houseInfo", houseInfoBean);
                            bundle.putString("tag", "2");
                            toClass(getActivity(), AddHouseActivity.class, bundle, UPDATE_ADDRESS_RESULT_CODE);
                        }
                        break;
                }
            }
        });
        rv_address_list.setAdapter(adapter);
    }

    private void initDefaultUI() {
        // Mode "1" hides the title, the name row and the house section. Every other tag shows
        // them, but only "2" builds the house list.
        tv_resident_information_title.setVisibility(tag.equals("1") ? View.GONE : View.VISIBLE);
        rl_user_name_all.setVisibility(tag.equals("1") ? View.GONE : View.VISIBLE);
        ll_house_info_all.setVisibility(tag.equals("1") ? View.GONE : View.VISIBLE);

        if (tag.equals("2")) {
            initHouseAddList();
        }
    }

    private void getDataDictionaries() {
        // The lists are reset before the request. A category that comes back missing or empty
        // keeps its empty list, and its row never gets a click listener.
        peopleList = new ArrayList<>();
        housing_status = new ArrayList<>();
        population_structure = new ArrayList<>();
        marital_status = new ArrayList<>();
        houseList = new ArrayList<>();
        culture = new ArrayList<>();
        nationList = new ArrayList<>();
        //请求接口
        new XRetrofitUtils.Builder()
                .setUrl(CommonBaseUrl.getMailDataDictionaries)
                .build()
                .AsynGet(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String resultJson) {
                        if (!TextUtils.isEmpty(resultJson)) {
                            MailInfoDataDictionaries mailInfoDataDictionaries = new Gson().fromJson(resultJson, MailInfoDataDictionaries.class);
                            if (mailInfoDataDictionaries != null) {
                                /*房屋状况*/
                                List<Label1Bean> house_status_list = mailInfoDataDictionaries.getHouse_status();
                                if (house_status_list != null && house_status_list.size() > 0) {
                                    housing_status = house_status_list;
                                    ll_housing_status_all.setOnClickListener(BasicInfoFragment.this);
                                }

                                /*人口结构*/
                                List<Label1Bean> structure_list = mailInfoDataDictionaries.getStructure();
                                if (structure_list != null && structure_list.size() > 0) {
                                    population_structure = structure_list;
                                    ll_population_structure_all.setOnClickListener(BasicInfoFragment.this);
                                }

                                /*婚姻状况*/
                                List<Label1Bean> marriage_list = mailInfoDataDictionaries.getMarriage();
                                if (marriage_list != null && marriage_list.size() > 0) {
                                    marital_status = marriage_list;
                                    ll_marital_status_all.setOnClickListener(BasicInfoFragment.this);
                                }

                                /*学历*/
                                List<Label1Bean> education_list = mailInfoDataDictionaries.getEducation();
                                if (education_list != null && education_list.size() > 0) {
                                    culture = education_list;
                                    ll_culture_all.setOnClickListener(BasicInfoFragment.this);
                                }

                                /*民族*/
                                List<Label1Bean> nation_list = mailInfoDataDictionaries.getNation();
                                if (nation_list != null && nation_list.size() > 0) {
                                    nationList = nation_list;
                                    ll_nation_all.setOnClickListener(BasicInfoFragment.this);
                                }

                                // These five listeners are attached whenever the response parses
                                // to a non-null object, even if every dictionary inside it is
                                // empty.
                                iv_id_card_front.setOnClickListener(BasicInfoFragment.this);
                                iv_id_card_back.setOnClickListener(BasicInfoFragment.this);
                                tv_add_house.setOnClickListener(BasicInfoFragment.this);
                                tv_basic_info_submit.setOnClickListener(BasicInfoFragment.this);
                                ll_face_recognition.setOnClickListener(BasicInfoFragment.this);


                                // Defaults are filled only after the dictionaries arrive, so
                                // setMailInfo can map the stored ids to names.
                                if (info != null) {
                                    //设置数据
                                    setDefaultDataUI();
                                }

                                // Only mode "2" watches the phone field. Each change that forms a
                                // valid mobile number different from the last looked-up one starts
                                // a lookup.
                                if ("2".equals(tag)) {
                                    et_basic_phone.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                            if (RegexUtils.isMobileNo(s.toString())) {
                                                if (!s.toString().equals(phone)) {
                                                    searChUserInfo(s.toString());
                                                }
                                            }
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {

                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onNoData(String errMsg) {

                    }

                    @Override
                    public void onServerError() {

                    }

                    @Override
                    public void onNetWorkError() {

                    }
                });
    }

    /***
     * 根据手机号查询用户信息
     */
    private void searChUserInfo(String phone) {
        // The number is recorded before the request goes out. While the request is in flight, the
        // watcher skips that number, even if the request later fails. The earlier person found is
        // forgotten, so a failed or empty lookup sends no user_id.
        this.phone = phone;
        searchUserInfoBean = null;
        // The lookup also sends whatever ID card number is typed at that moment.
        new XRetrofitUtils.Builder()
                .setUrl(CommonBaseUrl.searchUserInfo)
                .setParams("card_no", et_id_card_no.getText().toString())
                .setParams("tel", phone)
                .build()
                .AsynPost(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            Gson gson = new Gson();
                            // The parsed person is kept for addUserInfo and copied into the form.
                            searchUserInfoBean = gson.fromJson(data, SearchUserInfoBean.class);
                            if (searchUserInfoBean != null) {
                                changeDefaultData(searchUserInfoBean);
                            }
                        }
                    }

                    @Override
                    public void onServerError() {

                    }

                    @Override
                    public void onNoData(String errMsg) {

                    }

                    @Override
                    public void onNetWorkError() {

                    }
                });
    }


    /**
     * 数据转换
     */
    private void changeDefaultData(SearchUserInfoBean searchUserInfoBean) {
        // Builds a new MailDetailBean shaped like the one passed in arguments, so that
        // setDefaultDataUI can fill the form the same way in both modes.
        info = new MailDetailBean();
        info.setId(searchUserInfoBean.getId());
        info.setUser_id(searchUserInfoBean.getUser_id());
        BelongResidentBean belongResidentBean = new BelongResidentBean();
        belongResidentBean.setNick_name(searchUserInfoBean.getNick_name());
        belongResidentBean.setReal_name(searchUserInfoBean.getReal_name());
        belongResidentBean.setAvatar(searchUserInfoBean.getAvatar());
        belongResidentBean.setGender(searchUserInfoBean.getGender());
        belongResidentBean.setTel(searchUserInfoBean.getTel());
        belongResidentBean.setNation(searchUserInfoBean.getNation());
        belongResidentBean.setCard_no(searchUserInfoBean.getCard_no());
        belongResidentBean.setEducation(searchUserInfoBean.getEducation());
        belongResidentBean.setService_unit(searchUserInfoBean.getService_unit());
        belongResidentBean.setPosition(searchUserInfoBean.getPosition());
        belongResidentBean.setFace_photo(searchUserInfoBean.getFace_photo());
        belongResidentBean.setId_photo_front(searchUserInfoBean.getId_photo_front());
        belongResidentBean.setId_photo_back(searchUserInfoBean.getId_photo_back());
        info.setBelongResident(belongResidentBean);

        BelongResidentOtherBean belongResidentOtherBean = new BelongResidentOtherBean();
        belongResidentOtherBean.setMarriage(searchUserInfoBean.getMarriage());
        belongResidentOtherBean.setStructure(searchUserInfoBean.getStructure());
        info.setBelongResidentOther(belongResidentOtherBean);

        // The house list is replaced by the person's houses, or emptied when there are none.
        // addlist and adapter exist here because lookups only happen in mode "2", where
        // initHouseAddList has run.
        if (searchUserInfoBean.getMy_house() != null && searchUserInfoBean.getMy_house().size() > 0) {
            addlist.clear();
            addlist.addAll(searchUserInfoBean.getMy_house());
            Log.e("12121", addlist.size() + "//");
            adapter.notifyDataSetChanged();
        } else {
            addlist.clear();
            adapter.notifyDataSetChanged();
        }
        setDefaultDataUI();
    }

    /**
     * 设置默认数据
     */
    private void setDefaultDataUI() {
        // Reads info, which the caller guarantees is non-null. Each field is either set from the
        // record or cleared, so values from a previously found person do not linger.
        houseId = info.getId();
        BelongResidentOtherBean belongResidentOther = info.getBelongResidentOther();
        // Without the "other" part, the structure and marriage values and their texts stay as they
        // were.
        if (belongResidentOther != null) {
            if (!TextUtils.isEmpty(belongResidentOther.getStructure())) {
                populationStructureId = belongResidentOther.getStructure();
                tv_population_structure.setText(MyTextUtil.setMailInfo(populationStructureId, population_structure));
            } else {
                tv_population_structure.setText("");
                populationStructureId = "";
            }

            if (!TextUtils.isEmpty(belongResidentOther.getMarriage())) {
                maritalStatusId = belongResidentOther.getMarriage();
                tv_marital_status.setText(MyTextUtil.setMailInfo(maritalStatusId, marital_status));
            } else {
                tv_marital_status.setText("");
                maritalStatusId = "";
            }
        }

        BelongResidentBean belongResident = info.getBelongResident();
        if (belongResident != null) {
            // Unlike the other fields, the education id is copied without an empty check, so it
            // may become null. Both submit methods turn an empty cultureId into "".
            cultureId = belongResident.getEducation();
            tv_culture.setText(MyTextUtil.setMailInfo(cultureId, culture));
            //职业
            String position = belongResident.getPosition();
            if (!TextUtils.isEmpty(position)) {
                et_occupation.setText(position);
            } else {
                et_occupation.setText("");
            }

            String tel = belongResident.getTel();
            // An empty record phone leaves the typed number in place. In mode "2" setting a
            // different valid number here fires the watcher again, while the same number is
            // skipped because it equals phone.
            if (!TextUtils.isEmpty(tel)) {
                et_basic_phone.setText(tel);
            }

            // Server photos are only displayed. A local path is cleared only when the server has
            // no such photo, so a photo taken earlier on this screen is still uploaded even while
            // the server image is shown.
            String id_photo_front = belongResident.getId_photo_front();
            ImageLoad.loadNormalImage(id_photo_front, iv_id_card_front, R.mipmap.ic_launcher);
            if (TextUtils.isEmpty(id_photo_front)) {
                id_card_front = "";
            }
            String id_photo_back = belongResident.getId_photo_back();
            ImageLoad.loadNormalImage(id_photo_back, iv_id_card_back, R.mipmap.ic_launcher);
            if (TextUtils.isEmpty(id_photo_back)) {
                id_card_back = "";
            }

            String face_photo = belongResident.getFace_photo();
            ImageLoad.loadNormalImage(face_photo, iv_face_img, R.mipmap.ic_launcher);
            if (TextUtils.isEmpty(face_photo)) {
                face_img = "";
            }

            String nation = belongResident.getNation();
            // The nation is shown as stored, with no dictionary lookup.
            if (!TextUtils.isEmpty(nation)) {
                this.nation = nation;
                tv_nation.setText(nation);
            } else {
                this.nation = "";
                tv_nation.setText("");
            }
            String card_no = belongResident.getCard_no();
            if (!TextUtils.isEmpty(card_no)) {
                et_id_card_no.setText(card_no);
            } else {
                et_id_card_no.setText("");
            }
            String service_unit = belongResident.getService_unit();
            if (!TextUtils.isEmpty(service_unit)) {
                et_service_unit.setText(service_unit);
            } else {
                et_service_unit.setText("");
            }
            // The name is filled only in create mode, because its row is hidden in mode "1".
            if ("2".equals(tag)) {
                String real_name = belongResident.getReal_name();
                if (!TextUtils.isEmpty(real_name)) {
                    et_user_name.setText(real_name);
                } else {
                    et_user_name.setText("");
                }
            }
        }
        Log.e(TAG, "houseId:" + houseId + "//" + "peopleId:" + "//" + "cultureId:" + cultureId + "//" + "populationStructureId:" +
                populationStructureId + "//" + "maritalStatusId:" + maritalStatusId);
    }

    /**
     * 显示选择底部菜单
     */
    private void showDialog(List<Label1Bean> array, String checkTitle, TextView tv_show, int state) {
        // Builds a full-width bottom sheet listing the given options. The current text is passed
        // to the adapter along with them. Each call creates a new dialog and adapter.
        BaseDialog bottomDialog = new BaseDialog(getActivity(), R.style.ActionSheetDialogStyle,
                R.layout.dialog_bottom_show);
        MaxHeightRecyclerView rv_bottom_menu = bottomDialog.findViewById(R.id.rv_bottom_menu);
        BottomDialogMenuAdapter adapter = new BottomDialogMenuAdapter(getActivity(), array, checkTitle);
        rv_bottom_menu.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        WindowManager.LayoutParams params =
                bottomDialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomDialog.getWindow().setAttributes(params);
        adapter.setMyOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onMyItemClick(View v, int position) {
                // The label always shows the picked name. state 1 to 3 store the picked id, 6
                // stores the name, and 0 stores nothing.
                tv_show.setText(array.get(position).getName());
                switch (state) {
                    case 0:
                        break;
                    case 1:
                        populationStructureId = array.get(position).getId();
                        break;
                    case 2:
                        maritalStatusId = array.get(position).getId();
                        break;
                    case 3:
                        cultureId = array.get(position).getId();
                        break;
                    case 6:
                        nation = array.get(position).getName();
                        break;
                }
                bottomDialog.dismiss();
            }
        });
        rv_bottom_menu.setAdapter(adapter);
        Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params1 = window.getAttributes();
        //底部dialog距离底部边距
        params1.y = 20;
        window.setAttributes(params1);
        bottomDialog.setCancelable(true);
        bottomDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Forwarding lets PermissionUtils call the listener that takePhoto registered.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to imageChoose first; that is how camera images reach loadLocalImag in
        // takePhoto.
        imageChoose.onActivityResult(requestCode, resultCode, data);

        // The returned URL is written into info's resident part and shown. This needs both the
        // result Intent and info.getBelongResident() to be non-null.
        if (requestCode == FACE_RECOGNITION_REQUEST && resultCode == FACE_RECOGNITION_REQUEST) {
            String setImag = data.getStringExtra("setImag");
            if (!TextUtils.isEmpty(setImag)) {
                info.getBelongResident().setFace_photo(setImag);
                ImageLoad.loadNormalImage(setImag, iv_face_img, R.mipmap.ic_launcher);
            }
        }

        // Both house screens answer with result code 799. Request code 799 appends a new house,
        // and 798, further down, replaces the row stored in addCheckPosition.
        if (resultCode == ADD_ADDRESS_RESULT_CODE && requestCode == ADD_ADDRESS_RESULT_CODE) {
            //添加地址
            HouseInfoBean houseInfoBean = (HouseInfoBean) data.getSerializableExtra("addAddressInfo");
            addlist.add(houseInfoBean);
            adapter.notifyDataSetChanged();
            Log.e("addJsonssss", addlist.toString());
        }
        if (resultCode == ADD_ADDRESS_RESULT_CODE && requestCode == UPDATE_ADDRESS_RESULT_CODE) {
            //修改地址
            HouseInfoBean houseInfoBean = (HouseInfoBean) data.getSerializableExtra("addAddressInfo");
            Log.e("24456", houseInfoBean.toString());
            addlist.set(addCheckPosition, houseInfoBean);
            adapter.notifyDataSetChanged();
        }
    }


}
