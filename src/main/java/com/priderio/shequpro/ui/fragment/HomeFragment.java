/*
 * Builds the home screen: an eight-cell menu grid from two parallel resource arrays, plus a header
 * filled from a summary request. getHomeInfo issues a GET and passes the parsed HomeInfoBean to
 * setHomeData. setHomeData sets the text views and stores the avatar, community name and user name
 * in AppSetting. Menu taps are routed by position. The summary is fetched again each time the
 * fragment is shown after being hidden. doBusiness relies on initView having assigned the views it
 * uses.
 */
package com.priderio.shequpro.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.baselibrary.widgets.view.BaseDialog;
import com.priderio.baselibrary.widgets.view.MyCircleImageView;
import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.HomeMenuAdapter;
import com.priderio.shequpro.base.BaseFragment;
import com.priderio.shequpro.bean.HomeInfoBean;
import com.priderio.shequpro.bean.HomeMenuBean;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.ui.activity.CloudOneMouthActivity;
import com.priderio.shequpro.ui.activity.CommunityAnnouncementListActivity;
import com.priderio.shequpro.ui.activity.GridWorksListActivity;
import com.priderio.shequpro.ui.activity.MailListActivity;
import com.priderio.shequpro.utils.AppSetting;
import com.priderio.shequpro.utils.ImageLoad;
import com.priderio.shequpro.utils.MyTimeUtils;
import com.priderio.shequpro.utils.ToastUtils;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements MyOnItemClickListener {

    private String TAG = "HomeFragment";
    private TextView tv_home_head_title ,tv_finish_works ,tv_home_handle_works ,tv_home_user_name,tv_home_add,
            tv_home_identity,tv_close;
    private MyCircleImageView civ_home_zxing ,civ_home_icon;
    private RecyclerView rv_home_menu_list ;
    /**
     * menuTitle and menuImg are parallel arrays. Index i gives the title and icon of the i-th
     * cell, which is also the position handled in onMyItemClick, so both arrays must keep the same
     * order and length.
     */
    private int menuTitle [] = {
         R.string.community_mail_list_title , R.string.grid_work , R.string.news_received ,
            R.string.incident_reporting , R.string.data_review,
            R.string.visit_plan , R.string.acting_for_people ,R.string.community_announcement
    };
    private int menuImg [] = { R.mipmap.home_mail_list_icon ,R.mipmap.home_grid_work_icon ,
            R.mipmap.home_news_received_icon , R.mipmap.home_incident_reporting_icon , R.mipmap.home_data_review_icon ,
            R.mipmap.home_visit_plan_icon , R.mipmap.home_acting_for_people_icon ,R.mipmap.home_community_announcement_icon
    };
    private RelativeLayout rl_share_all;

    @Override
    public int bindLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void initView(Bundle bundle, View rootView) {
        tv_home_head_title = fvbi(R.id.tv_home_head_title);
        civ_home_zxing = fvbi(R.id.civ_home_zxing);
        civ_home_icon = fvbi(R.id.civ_home_icon);
        tv_finish_works = fvbi(R.id.tv_finish_works);
        tv_home_handle_works = fvbi(R.id.tv_home_handle_works);
        tv_home_user_name = fvbi(R.id.tv_home_user_name);
        tv_home_add = fvbi(R.id.tv_home_add);
        tv_home_identity = fvbi(R.id.tv_home_identity);
        rv_home_menu_list = fvbi(R.id.rv_home_menu_list);
        rl_share_all = fvbi(R.id.rl_share_all);
        View ll_share_info_all = fvbi(R.id.ll_share_info_all);
        ll_share_info_all.setOnClickListener(this);
        tv_close = fvbi(R.id.tv_close);
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()){
            case R.id.civ_home_zxing :

                // Each tap builds a new dialog from the share-card layout.
                BaseDialog shareDialog = new BaseDialog(getActivity(), R.style.BaseDialog, R.layout.pop_share_idcard);
                // This looks up tv_close inside the dialog's own layout, which is a different view
                // from the fragment's tv_close field.
                View closeView = shareDialog.findViewById(R.id.tv_close);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The isShowing check keeps dismiss from running on a dialog that is
                        // already closed.
                        if (shareDialog.isShowing()){
                            shareDialog.dismiss();
                        }
                    }
                });
                shareDialog.show();

                break;
        }
    }

    @Override
    public void doBusiness() {
        // The menu is built before the request starts, so the grid appears without waiting for the
        // network. The click listeners are attached after the views from initView exist.
        initMenu();
        getHomeInfo();
        civ_home_zxing.setOnClickListener(this);
        rl_share_all.setOnClickListener(this);
        tv_close.setOnClickListener(this);
    }

    private void getHomeInfo() {
        new XRetrofitUtils.Builder()
                .setUrl("https://portal.example/api/wgy_index")
                .build()
                .AsynGet(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)){
                            Logger.e(result);
                            Gson gson = new Gson();
                            // Parsing happens only for a non-empty result. The three failure
                            // callbacks do nothing, so the header keeps whatever values it showed
                            // before.
                            HomeInfoBean homeInfoBean = gson.fromJson(result, HomeInfoBean.class);
                            if (homeInfoBean!=null){
                                setHomeData(homeInfoBean);
                            }
                        }
                    }

                    @Override
                    public void onServerError() {

                    }

                    @Override
                    public void onNoData(String result) {

                    }

                    @Override
                    public void onNetWorkError() {

                    }
                });
    }

    private void setHomeData(HomeInfoBean homeInfoBean) {
        //设置时间段
        tv_home_head_title.setText(MyTimeUtils.getTimeDescribe());
        HomeInfoBean.ThirdPartyBean thirdPartyBean = homeInfoBean.getThirdParty();
        if (thirdPartyBean!=null){
            String avatar = thirdPartyBean.getAvatar();
            if (!TextUtils.isEmpty(avatar)){
                // The avatar is cached under "USER_ICON" before the image loads, so it persists
                // even if loading fails.
                AppSetting.putString("USER_ICON",avatar);
                ImageLoad.loadNormalImage(avatar, civ_home_icon, R.mipmap.ic_launcher);
            }
        }
        String works = homeInfoBean.getWorks();
        // Empty counts leave the previous text in place, so a refetch with an empty works value
        // keeps the older number.
        if (!TextUtils.isEmpty(works)){
            //已处理
            tv_finish_works.setText(works);
        }
        String report = homeInfoBean.getReport();
        if (!TextUtils.isEmpty(report)){
            //待处理
            tv_home_handle_works.setText(report);
        }
        HomeInfoBean.BelongCommunityBean belongCommunity = homeInfoBean.getBelongCommunity();
        if (belongCommunity!=null){
            String name = belongCommunity.getName();
            if (!TextUtils.isEmpty(name)){
                //详细地址
                tv_home_add.setText(name);
                AppSetting.putString("ADDRESS_NAME",name);
            }
        }
        String type = homeInfoBean.getType();
        // An empty type hides the identity label. "1" and "0" choose its text, and any other
        // non-empty value shows it with whatever text it already held.
        if (!TextUtils.isEmpty(type)){
            tv_home_identity.setVisibility(View.VISIBLE);
            if (type.equals("1")){
                tv_home_identity.setText(R.string.grid_length);
            }else if (type.equals("0")){
                tv_home_identity.setText(R.string.grid_manager);
            }
        }else {
            tv_home_identity.setVisibility(View.GONE);
        }
        String name = homeInfoBean.getName();
        if (!TextUtils.isEmpty(name)){
            //姓名
            AppSetting.putString("USER_NAME",name);
            tv_home_user_name.setText(name);
            tv_home_head_title.setText(MyTimeUtils.getTimeDescribe()+name);
        }
    }

    private void initMenu() {
        List<HomeMenuBean> menuBeans = new ArrayList<>();
        // The loop is bounded by menuTitle.length, so menuImg must be at least as long. Every cell
        // starts with remind set to false.
        for (int i = 0; i < menuTitle.length ; i++) {
            HomeMenuBean bean = new HomeMenuBean();
            bean.setMenu_name(menuTitle[i]);
            bean.setIcon(menuImg[i]);
            bean.setRemind(false);
            menuBeans.add(bean);
        }
        HomeMenuAdapter adapter = new HomeMenuAdapter(getActivity(), menuBeans);
        // With four columns, the eight cells form two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rv_home_menu_list.setAdapter(adapter);
        rv_home_menu_list.setLayoutManager(gridLayoutManager);
        adapter.setMyOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onMyItemClick(View view, int position) {
        // Positions 0, 1, 6 and 7 open screens, positions 2 to 5 show the not-open hint, and any
        // other position does nothing.
        switch (position){
            case 0 :
                //社区通讯录
                toClass(getActivity(),MailListActivity.class);
                break;
            case 1 :
                //网格代办
                toClass(getActivity(),GridWorksListActivity.class);
                break;
            case 2 :
                //新闻资讯
                ToastUtils.showMessage(R.string.not_open_hint);
                break;
            case 3 :
                //事件上报
                ToastUtils.showMessage(R.string.not_open_hint);
                break;
            case 4 :
                //资料综合
                ToastUtils.showMessage(R.string.not_open_hint);
                break;
            case 5 :
                //走访计划
                ToastUtils.showMessage(R.string.not_open_hint);
                break;
            case 6 :
                //社情民意
                toClass(getActivity(), CloudOneMouthActivity.class);
                break;
            case 7 :
                //社区公告
                toClass(getActivity(),CommunityAnnouncementListActivity.class);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This callback fires on show and hide transitions, so the counts and name are refreshed
        // each time the fragment becomes visible again, not only on first creation.
        if (!hidden){
            getHomeInfo();
        }
    }
}
