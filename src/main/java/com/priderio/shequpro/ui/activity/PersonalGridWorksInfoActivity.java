/*
 * Shows one grid work item and the history of submissions made for it. doBusiness first builds a
 * fixed question list and an empty history list. Then, given a work_id, it fetches the item's
 * detail. A parsed detail fills the header views and triggers the first history page. Each history
 * page is added to historyList and PAGE goes up by one. Tapping a history row opens
 * GridWorksInfoActivity for that record, and when that screen returns result code 781 the history
 * is loaded again from page 1.
 */
package com.priderio.shequpro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.baselibrary.widgets.view.ExpandableTextView;
import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.GridWorkQaAdapter;
import com.priderio.shequpro.adapter.WorkSubmitHistoryAdapter;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.BaseListBean;
import com.priderio.shequpro.bean.DataCollectWorkInfoBean;
import com.priderio.shequpro.bean.DataCollectionAuditListBean;
import com.priderio.shequpro.bean.WorkBean;
import com.priderio.shequpro.common.CommonBaseUrl;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing MyOnItemClickListener lets the history adapter report row taps to onMyItemClick.
 */
public class PersonalGridWorksInfoActivity extends BaseActivity implements MyOnItemClickListener {
    @Override
    public void onWidgetClick(View view) {

    }

    private RecyclerView rv_submit_history_list,rv_qa_list;
    private WorkSubmitHistoryAdapter historyAdapter;
    private String work_id;
    /**
     * Next history page to request. It starts at 1, goes up by one after each page whose data list
     * parses, and is set back to 1 before a full reload.
     */
    private int PAGE=1;
    private List<DataCollectionAuditListBean> historyList;
    private WorkBean work;
    private TextView tv_work_title,tv_work_user_name,tv_work_date;
    private ExpandableTextView etv_content_info;
    private LinearLayout ll_work_submission_history_all;
    /**
     * Used both as the request code for the record screen and as the result code that
     * onActivityResult waits for; any other result leaves the history as it is.
     */
    private int ExamineResultCode=781;
    @Override
    public int bindLayout() {
        return R.layout.activity_personal_grid_works_info;
    }

    @Override
    public void initData(Bundle bundle) {
        // Key "work_id" is read from the start bundle; doBusiness closes the screen when it is
        // null or empty.
        work_id=bundle.getString("work_id");

    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        rv_submit_history_list=fvbi(R.id.rv_submit_history_list);
        rv_qa_list=fvbi(R.id.rv_qa_list);
        tv_work_title=fvbi(R.id.tv_work_title);
        tv_work_user_name=fvbi(R.id.tv_work_user_name);
        tv_work_date=fvbi(R.id.tv_work_date);
        etv_content_info=fvbi(R.id.etv_content_info);
        ll_work_submission_history_all=fvbi(R.id.ll_work_submission_history_all);
    }

    @Override
    public void doBusiness() {
        initTitleBar(getResources().getString(R.string.grid_work));
        // Both lists are set up before any request is made, so historyList and historyAdapter
        // already exist when getHistoryList's callback uses them.
        initWorkQaAdapter();
        initHistory();
        if(!TextUtils.isEmpty(work_id)){
            getWorkInfo();
        }else {
            finish();
        }
    }

    private void getWorkInfo() {
        // Requests the item's detail by appending work_id to the URL path. Only onSuccess acts; on
        // no data, a network failure or a server failure the header keeps its layout defaults and
        // no history is requested.
        new XRetrofitUtils.Builder()
                .setUrl("https://community.example/api/collection_detail/"+work_id)
                .build()
                .AsynGet(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String response) {
                        Logger.e(response);
                        if(!TextUtils.isEmpty(response)){
                            DataCollectWorkInfoBean workInfoBean=new Gson().fromJson(response, DataCollectWorkInfoBean.class);
                            if(workInfoBean!=null){
                                work = workInfoBean.getWork();
                                if(work!=null){
                                    initWorkUI();
                                }
                                // The first history page is requested only after a non-empty
                                // response has parsed, and it is requested even when the detail
                                // holds no work.
                                getHistoryList();
                            }
                        }
                    }

                    @Override
                    public void onNoData(String msg) {

                    }

                    @Override
                    public void onNetWorkError() {

                    }

                    @Override
                    public void onServerError() {

                    }
                });
    }

    private void getHistoryList() {
        // Asks for one page of history, with work_id at the end of the URL and PAGE sent as the
        // page parameter.
        new XRetrofitUtils.Builder()
                .setUrl(CommonBaseUrl.getCollectionHistory+work_id)
                .setParams("page",""+PAGE)
                .build()
                .AsynGet(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String response) {
                        if(!TextUtils.isEmpty(response)){
                            BaseListBean<DataCollectionAuditListBean> baseListBean=new Gson().fromJson(response, new TypeToken<BaseListBean<DataCollectionAuditListBean>>() {
                            }.getType());
                            List<DataCollectionAuditListBean> data = baseListBean.getData();
                            if(data!=null){
                                // On page 1 the old rows are dropped. The whole history section is
                                // hidden when that first page is empty, so a record with no
                                // submissions shows no history block.
                                if(PAGE==1){
                                    historyList.clear();
                                    ll_work_submission_history_all.setVisibility(data.size()==0?View.GONE:View.VISIBLE);
                                }
                                historyList.addAll(data);
                                historyAdapter.notifyDataSetChanged();
                                // Example: after page 1 loads, PAGE is 2, so a later call asks for
                                // page 2 and appends. A null data list leaves PAGE unchanged, so
                                // the same page is asked for again.
                                PAGE+=1;
                            }
                        }
                    }

                    @Override
                    public void onNoData(String msg) {

                    }

                    @Override
                    public void onNetWorkError() {

                    }

                    @Override
                    public void onServerError() {

                    }
                });

    }

    /**
     * Each field is written only when non-empty, so a missing value keeps whatever text the layout
     * gives that view. The street name goes into the user-name view.
     */
    private void initWorkUI() {
        String title = work.getTitle();
        if(!TextUtils.isEmpty(title)){
            tv_work_title.setText(title);
        }
        String create_time = work.getCreate_time();
        if(!TextUtils.isEmpty(create_time)){
            tv_work_date.setText(create_time);
        }
        String content = work.getContent();
        if(!TextUtils.isEmpty(content)){
            etv_content_info.setText(content);
        }
        String street_name = work.getStreet_name();
        if(!TextUtils.isEmpty(street_name)){
            tv_work_user_name.setText(street_name);
        }
    }

    private void initWorkQaAdapter() {
        // The question list holds four copies of the same fixed string; it is not filled from the
        // detail response.
        List<String> qaList=new ArrayList<>();
        qaList.add("1212");
        qaList.add("1212");
        qaList.add("1212");
        qaList.add("1212");
        GridWorkQaAdapter gridWorkQaAdapter=new GridWorkQaAdapter(this,qaList);
        // Vertical scrolling is turned off in this list's layout manager, so the list does not
        // scroll by itself.
        LinearLayoutManager workLlm=new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        workLlm.setOrientation(RecyclerView.VERTICAL);
        rv_qa_list.setLayoutManager(workLlm);
        rv_qa_list.setAdapter(gridWorkQaAdapter);
    }
    private void initHistory() {
        // historyList is created once here. Later loads clear it and append to this same instance
        // instead of replacing it.
        historyList = new ArrayList<>();
        historyAdapter = new WorkSubmitHistoryAdapter(this, historyList);
        LinearLayoutManager historyLlm=new LinearLayoutManager(this);
        historyLlm.setOrientation(RecyclerView.VERTICAL);
        historyAdapter.setMyOnItemClickListener(this);
        rv_submit_history_list.setAdapter(historyAdapter);
        rv_submit_history_list.setLayoutManager(historyLlm);
    }

    @Override
    public void onMyItemClick(View view, int position) {
        // position indexes historyList directly, so it must match the adapter's row order. A row
        // without an id does nothing.
        String id = historyList.get(position).getId();
        if(!TextUtils.isEmpty(id)){
            Intent intent=new Intent(this,GridWorksInfoActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("id",id);
            intent.putExtras(bundle);
            startActivityForResult(intent,ExamineResultCode);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code picks replies from the record screen, and the result code must also be
        // 781. PAGE is then set back to 1 so the reload replaces the list rather than appending to
        // it.
        if(requestCode==ExamineResultCode&&resultCode==ExamineResultCode){
            PAGE=1;
            getHistoryList();
        }
    }
}
