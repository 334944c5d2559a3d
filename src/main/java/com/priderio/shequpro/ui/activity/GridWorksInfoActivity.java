/*
 * Shows one grid work item with its first collected submission and lets a reviewer approve or
 * reject that submission. initData requires an "id" extra. doBusiness wires the listeners and
 * fetches the item by that id. setDefaultUI fills the task fields, the submitter, the text and an
 * image strip, and records the submission id needed for review. The review overlay switches
 * between pass ("2") and reject ("1") through EXAMINE_TAG, with setExamineUI restyling the panel
 * each time. Submitting posts status, id and reason, returns result code 781 and closes the
 * screen. Back first closes an open overlay.
 */
package com.priderio.shequpro.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.baselibrary.widgets.view.ExpandableTextView;
import com.priderio.baselibrary.widgets.view.RoundRectLayout;
import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.ImagelistAdapter;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.BelongResidentBean;
import com.priderio.shequpro.bean.CollectionBean;
import com.priderio.shequpro.bean.DataCollectWorkInfoAllBean;
import com.priderio.shequpro.bean.ImageBean;
import com.priderio.shequpro.bean.WorkBean;
import com.priderio.shequpro.common.CommonBaseUrl;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.utils.ImageLoad;
import com.priderio.shequpro.utils.ToastUtils;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.component.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GridWorksInfoActivity extends BaseActivity {
    private CircleImageView civ_grid_work_info_icon;
    private ExpandableTextView etv_content_info;
    private RelativeLayout rl_work_examine_all;
    private RoundRectLayout rrl_bottom_info;
    private TextView expand_hint, tv_examine, tv_pass_tag, tv_nopass_tag, tv_next, tv_title, tv_date, tv_address, tv_read_count, tv_user_name, tv_describe, tv_create_date;
    private EditText et_failure_reasons_info;
    private RecyclerView rv_img_list;
    /**
     * id selects the work item to fetch. examine_id is the id of the first collection entry; it
     * stays null until a load succeeds, which keeps submission disabled.
     */
    private String id, examine_id;
    // 审核状态："2" 通过，"1" 不通过
    private String EXAMINE_TAG = "2";
    /**
     * Result code given to the caller after a review is submitted successfully, with no result
     * data.
     */
    private int EXAMINE_RESULTCODE = 781;
    private DataCollectWorkInfoAllBean dataCollectWorkInfoAllBean;
    /**
     * Rebuilt on every successful load from the first collection entry's images.
     */
    private List<ImageBean> imageBeanList;

    @Override
    public void initData(Bundle savedInstanceState) {
        id = savedInstanceState.getString("id");
        // An empty id closes the screen, because the fetch URL is built by appending this id.
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        rrl_bottom_info = fvbi(R.id.rrl_bottom_info);
        etv_content_info = fvbi(R.id.etv_content_info);
        expand_hint = fvbi(R.id.expand_hint);
        tv_examine = fvbi(R.id.tv_examine);
        rl_work_examine_all = fvbi(R.id.rl_work_examine_all);
        // A listener on the inner panel makes it consume its own taps. Otherwise those taps would
        // reach rl_work_examine_all and hide the overlay; onWidgetClick has no case for this view,
        // so the taps do nothing.
        fvbi(R.id.rl_work_examine_info_all).setOnClickListener(this);
        fvbi(R.id.rl_close).setOnClickListener(this);
        tv_pass_tag = fvbi(R.id.tv_pass_tag);
        tv_nopass_tag = fvbi(R.id.tv_nopass_tag);
        et_failure_reasons_info = fvbi(R.id.et_failure_reasons_info);
        tv_next = fvbi(R.id.tv_next);
        tv_title = fvbi(R.id.tv_date_title);
        tv_address = fvbi(R.id.tv_address);
        tv_read_count = fvbi(R.id.tv_read_count);
        tv_date = fvbi(R.id.tv_date);
        civ_grid_work_info_icon = fvbi(R.id.civ_grid_work_info_icon);
        tv_user_name = fvbi(R.id.tv_user_name);
        tv_describe = fvbi(R.id.tv_describe);
        tv_create_date = fvbi(R.id.tv_create_date);
        rv_img_list = fvbi(R.id.rv_img_list);


    }

    @Override
    public void doBusiness() {
        initTitleBar(getResources().getString(R.string.work_info));
        rrl_bottom_info.setBackgroundColor(Color.WHITE);
        etv_content_info.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                if (isExpanded) {
                    expand_hint.setText(getResources().getString(R.string.collapsed));

                } else {
                    expand_hint.setText(getResources().getString(R.string.expanded));

                }
            }
        });
        tv_examine.setOnClickListener(this);
        rl_work_examine_all.setOnClickListener(this);
        tv_pass_tag.setOnClickListener(this);
        tv_nopass_tag.setOnClickListener(this);
        // 获取基本信息
        getGridWorkInfo();
        tv_next.setOnClickListener(this);
    }

    /**
     * 获取基本信息
     */
    private void getGridWorkInfo() {
        // The request URL is the collection-info base constant followed directly by the item id.
        XRetrofitUtils xRetrofitUtils = new XRetrofitUtils.Builder().setUrl(CommonBaseUrl.getCollectionInfo + id).build();
        xRetrofitUtils.AsynGet(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                // An empty body or a null parse leaves the layout's default content. The error
                // callbacks below are empty, so a failed load shows nothing to the user.
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    dataCollectWorkInfoAllBean = gson.fromJson(result, DataCollectWorkInfoAllBean.class);
                    if (dataCollectWorkInfoAllBean != null) {
                        setDefaultUI();
                    }
                }

            }

            @Override
            public void onServerError() {

            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onNoData(String msg) {

            }
        });
    }

    /**
     * 给控件赋值
     */
    private void setDefaultUI() {
        // 设置基本任务信息
        WorkBean workBean = dataCollectWorkInfoAllBean.getWork();
        // Each field is written only when non-empty, so missing values keep whatever the layout
        // shows.
        if (workBean != null) {
            String titleStr = workBean.getTitle();
            if (!TextUtils.isEmpty(titleStr)) {
                tv_title.setText(titleStr);
            }
            String address = workBean.getStreet_name();
            if (!TextUtils.isEmpty(address)) {
                tv_address.setText(address);
            }
            String readCount = workBean.getRead_num();
            if (!TextUtils.isEmpty(readCount)) {
                tv_read_count.setText(readCount);
            }
            String createTimeStr = workBean.getCreate_time();
            if (!TextUtils.isEmpty(createTimeStr)) {
                tv_date.setText(createTimeStr);
            }
            String contentStr = workBean.getContent();
            if (!TextUtils.isEmpty(contentStr)) {
                etv_content_info.setText(contentStr);
            }
        }
        List<CollectionBean> collectionBeans = dataCollectWorkInfoAllBean.getCollection();
        if (collectionBeans != null) {
            // Only the first collection entry is used. With an empty list, the examine button
            // keeps its layout visibility and examine_id stays null, so it can't be submitted.
            if (collectionBeans.size() > 0) {
                CollectionBean collectionBean = collectionBeans.get(0);
                if (collectionBean != null) {

                    String state = collectionBean.getStatus();
                    // Only status "0" shows the examine button; any other status hides it, so
                    // finished submissions can't be reviewed again.
                    tv_examine.setVisibility(state.equals("0") ? View.VISIBLE : View.GONE);
                    examine_id = collectionBeans.get(0).getId();
                    BelongResidentBean belongResidentBean = dataCollectWorkInfoAllBean.getUser();
                    if (belongResidentBean != null) {
                        String headPortrait = belongResidentBean.getAvatar();
                        if (!TextUtils.isEmpty(headPortrait)) {
                            ImageLoad.loadNormalImage(headPortrait, civ_grid_work_info_icon, R.mipmap.ic_launcher);
                        }
                        String realName = belongResidentBean.getReal_name();
                        if (!TextUtils.isEmpty(realName)) {
                            tv_user_name.setText(realName);
                        }
                    }

                    String describeStr = collectionBean.getContent();
                    if (!TextUtils.isEmpty(describeStr)) {
                        tv_describe.setText(describeStr);
                    }
                    String timeStr = collectionBean.getCreate_time();
                    if (!TextUtils.isEmpty(timeStr)) {
                        tv_create_date.setText(timeStr);
                    }

                    // The images are copied into a fresh list, so the adapter gets an empty list
                    // rather than null when the entry has no images.
                    imageBeanList = new ArrayList<>();
                    if (collectionBean.getImage() != null) {
                        imageBeanList.addAll(collectionBean.getImage());
                    }
                    if (imageBeanList != null) {
                        ImagelistAdapter imagelistAdapter = new ImagelistAdapter(this, imageBeanList);
                        // One span with horizontal orientation lays the images out as a single
                        // scrollable row.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
                        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rv_img_list.setLayoutManager(gridLayoutManager);
                        // Tapping an image does nothing.
                        imagelistAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
                            @Override
                            public void onMyItemClick(View view, int position) {
                            }
                        });
                        rv_img_list.setAdapter(imagelistAdapter);
                    }


                }
            }
        }

    }

    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_examine:
                // Opening the panel always resets it to pass. Through setExamineUI this also
                // clears any reason typed during an earlier rejection.
                EXAMINE_TAG = "2";
                setExamineUI();
                rl_work_examine_all.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_work_examine_all:
                // Tapping the dimmed backdrop hides the overlay; taps on the panel itself are
                // consumed by its own listener.
                rl_work_examine_all.setVisibility(View.GONE);
                break;
            case R.id.rl_close:
                rl_work_examine_all.setVisibility(View.GONE);
                break;
            case R.id.tv_pass_tag:
                EXAMINE_TAG = "2";
                setExamineUI();
                break;
            case R.id.tv_nopass_tag:
                EXAMINE_TAG = "1";
                setExamineUI();
                break;
            case R.id.tv_next:
                // Before the load succeeds, examine_id is empty and the tap is ignored.
                if (!TextUtils.isEmpty(examine_id)) {
                    toNext();
                }
                break;

        }
    }

    /**
     * 提交审核结果
     */
    private void toNext() {
        // The reason is sent in both cases. When passing it is empty, because setExamineUI clears
        // the box in the pass state.
        XRetrofitUtils xRetrofitUtils = new XRetrofitUtils.Builder().setUrl(CommonBaseUrl.submitDataCollect)
                .setParams("status", EXAMINE_TAG)
                .setParams("id", examine_id)
                .setParams("cause", et_failure_reasons_info.getText().toString())
                .build();
        xRetrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String result) {
                // Success sets the result and closes the screen. The failure callbacks are empty,
                // so on error the panel stays open with no message.
                setResult(EXAMINE_RESULTCODE);
                ToastUtils.showMessage(R.string.operation_success);
                finish();
            }

            @Override
            public void onServerError() {

            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onNoData(String msg) {

            }
        });
    }

    /**
     * 显示审核UI，主要是tag的变化
     */
    private void setExamineUI() {
        boolean passState;
        // Example: EXAMINE_TAG "1" makes passState false. The reason box is then enabled with a
        // bordered background and hint, the pass tag turns gray, and the reject tag and the next
        // button turn red with the not-approved text.
        passState = EXAMINE_TAG.equals("2");
        et_failure_reasons_info.setEnabled(!passState);
        et_failure_reasons_info.setBackgroundResource(passState ? R.drawable.gray_f5f5f5_radius_2 : R.drawable.gray_divider_979797_radius_4_shape);
        et_failure_reasons_info.setHint(passState ? "" : getResources().getString(R.string.no_pass_hint));
        // Switching back to pass erases any typed reason, so it is not submitted with an approval.
        if (passState) {
            et_failure_reasons_info.setText("");
        }
        tv_pass_tag.setBackgroundResource(passState ? R.drawable.gray_44c86c_radius_14_shape : R.drawable.gray_c3c3c3_radius_14_shape);
        tv_nopass_tag.setBackgroundResource(passState ? R.drawable.gray_c3c3c3_radius_14_shape : R.drawable.red_f23b3b_radius_14);
        tv_next.setBackgroundResource(passState ? R.drawable.gray_44c86c_radius_2_shape : R.drawable.red_f23b3b_radius_2);
        tv_next.setText(passState ? getResources().getString(R.string.approved) : getResources().getString(R.string.no_approved));
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_grid_works_info;
    }

    @Override
    public void onBackPressed() {
        // With the overlay open, the first back press only hides it and a second press closes the
        // screen.
        if (rl_work_examine_all.getVisibility() == View.VISIBLE) {
            rl_work_examine_all.setVisibility(View.GONE);
        } else {
            finish();
        }
    }
}
