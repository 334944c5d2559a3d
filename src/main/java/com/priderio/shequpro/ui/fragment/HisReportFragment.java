/*
 * Shows a vertical list that opens the report detail screen on any tap. It reads a MailDetailBean
 * from the "info" argument and, when that is present, looks up the resident's phone number.
 * doBusiness needs initView to have assigned rv_report_list, since setList attaches the layout
 * manager and adapter to it.
 */
package com.priderio.shequpro.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.HisReportListAdapter;
import com.priderio.shequpro.base.BaseFragment;
import com.priderio.shequpro.bean.BelongResidentBean;
import com.priderio.shequpro.bean.GridWorksListBean;
import com.priderio.shequpro.bean.MailDetailBean;
import com.priderio.shequpro.ui.activity.ReportInfoActivity;
import com.priderio.shequpro.widget.MyOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HisReportFragment extends BaseFragment implements MyOnItemClickListener {

    private RecyclerView rv_report_list;
    private HisReportListAdapter adapter;


    @Override
    public int bindLayout() {
        return R.layout.fragment_his_report;
    }

    private MailDetailBean info;

    @Override
    public void initData(Bundle bundle) {
        info = (MailDetailBean) bundle.getSerializable("info");
    }
    @Override
    public void initView(Bundle bundle, View rootView) {
        rv_report_list = fvbi(R.id.rv_list);
    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    public void doBusiness() {
        setList();
        //设置默认值
        if (info!=null){
            // setDefaultUI dereferences info without its own check, so this null test is its
            // precondition.
            setDefaultUI();
        }
    }

    private void setDefaultUI() {
        // A null resident or empty tel leaves the screen unchanged.
        BelongResidentBean belongResident = info.getBelongResident();
        if (belongResident!=null){
            String tel = belongResident.getTel();
            if (!TextUtils.isEmpty(tel)){

            }
        }
    }

    private void setList() {
        // The list is local and starts empty, and no other code here holds a reference to add rows
        // to it.
        List<GridWorksListBean> list = new ArrayList<>();
        adapter = new HisReportListAdapter(getActivity(),list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_report_list.setLayoutManager(linearLayoutManager);
        rv_report_list.setAdapter(adapter);
        adapter.setMyOnItemClickListener(this);//点击事件
    }

    @Override
    public void onMyItemClick(View view, int position) {
        // The tapped position is ignored and no extras are passed, so every row opens the same
        // screen.
        toClass(getActivity(), ReportInfoActivity.class);
    }
}
