/*
 * Loads a paged list of questionnaires, lets the user pick one and issues it. Refresh and
 * load-more work like the announcement list, except that refresh empties the list at once. A tap
 * stores its position in checkPosition and passes it to the adapter. Submit posts that row's id as
 * "survey_id". On success it sets RefreshReuslt as the result code and closes the screen.
 */
package com.priderio.shequpro.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.QuestionnaireListAdapter;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.BaseListBean;
import com.priderio.shequpro.bean.QuestionnaireListBean;
import com.priderio.shequpro.common.CommonBaseUrl;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CreateQuestionnaireActivity extends BaseActivity implements MyOnItemClickListener {

    private RecyclerView rv_list;
    private TextView tv_submit;

    private QuestionnaireListAdapter adapter;
    private List<QuestionnaireListBean> list;

    private int PAGE = 1;
    /**
     * Defaults to 0, so submitting without tapping a row issues the first questionnaire.
     */
    private int checkPosition = 0;
    /**
     * Result code handed to setResult after a questionnaire is issued, so the calling activity can
     * tell that this happened.
     */
    private int RefreshReuslt = 977;
    private SmartRefreshLayout srl_refresh;

    @Override
    public int bindLayout() {
        return R.layout.activity_questionnaire_list;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        rv_list = fvbi(R.id.rv_list);
        tv_submit = fvbi(R.id.tv_submit);
        srl_refresh = fvbi(R.id.srl_refresh);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void doBusiness() {
        initTitleBar(getResources().getString(R.string.questionnaire_investigation));
        initList();

        srl_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                // The list is emptied before the request is sent, so the screen stays blank until
                // page 1 arrives. Right after the assignment the condition holds, so the list is
                // always cleared here.
                PAGE = 1;
                if(PAGE == 1){
                    list.clear();
                }
                adapter.notifyDataSetChanged();
                getList();
            }
        });

        srl_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the current PAGE and closes the footer after 2000 ms, whatever the
                // response.
                getList();
                refreshLayout.finishLoadMore(2000);
            }
        });

        // autoRefresh fires the refresh listener, which calls getList.
        srl_refresh.autoRefresh();

        tv_submit.setOnClickListener(this);
    }

    private void initList() {
        list = new ArrayList<>();
        adapter = new QuestionnaireListAdapter(this,list);
        adapter.setMyOnItemClickListener(this);

        rv_list.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        rv_list.setAdapter(adapter);
    }

    private void getList() {
        new XRetrofitUtils.Builder()
                .setUrl(CommonBaseUrl.getQuestionnaireList)
                .setParams("page",PAGE+"")
                .build()
                .AsynGet(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("2222",result);
                        if(!TextUtils.isEmpty(result)){
                            Gson gson = new Gson();
                            BaseListBean<QuestionnaireListBean> listBean = gson
                                    .fromJson(result,new TypeToken<BaseListBean<QuestionnaireListBean>>(){}.getType());
                            // Rows are only appended here, because clearing is done in onRefresh.
                            // PAGE advances only when data comes back.
                            List<QuestionnaireListBean> datas = listBean.getData();
                            if(datas != null){
                                list.addAll(datas);
                                adapter.notifyDataSetChanged();
                                PAGE++;
                            }
                        }
                    }

                    @Override
                    public void onServerError() {

                    }

                    @Override
                    public void onNoData(String s) {

                    }

                    @Override
                    public void onNetWorkError() {

                    }
                });
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()){
            case R.id.tv_submit:
                choiceQuestionnaire();
                break;
        }
    }

    private void choiceQuestionnaire() {
        // Stops the request when no row exists at the chosen index. For example, with no rows
        // loaded, list.size() is 0 and checkPosition is 0, so nothing is sent. checkPosition is
        // not reset on refresh, so a stale index from a longer list is caught here too.
        if (checkPosition >= list.size()) return;
        new XRetrofitUtils.Builder()
                .setUrl(CommonBaseUrl.issueQuestionnaire)
                .setParams("survey_id",list.get(checkPosition).getId())
                .build()
                .AsynPost(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        // Any successful response counts as issued, whatever its body contains.
                        // The result code goes back to the caller and the screen closes. The error
                        // callbacks do nothing, so after a failure the screen stays open.
                        setResult(RefreshReuslt);
                        finish();
                    }

                    @Override
                    public void onServerError() {

                    }

                    @Override
                    public void onNoData(String s) {

                    }

                    @Override
                    public void onNetWorkError() {

                    }
                });
    }

    @Override
    public void onMyItemClick(View view, int position) {
        // Stores the tapped row for choiceQuestionnaire and passes it to the adapter through
        // setCheckPosition.
        checkPosition = position;
        adapter.setCheckPosition(checkPosition);
    }
}
