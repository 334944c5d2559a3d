/*
 * Shows the detail of one grid work item that carries a questionnaire. It reads the work id from
 * the launch bundle, fetches the work detail each time the screen resumes, and fills the title,
 * street, date and HTML content from it. When the detail has a survey id, a second request loads
 * the questions into one list, and the detail's user submission records fill another. Each of
 * these sections is hidden when its list is empty or absent. Tapping a submission record opens a
 * per-user questionnaire page, which needs the detail from a successful load.
 */
package com.priderio.shequpro.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.baselibrary.widgets.view.ExpandableTextView;
import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.QuestionnaireHistoryAdapter;
import com.priderio.shequpro.adapter.WorkQuestionnaireAdapter;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.DataBean;
import com.priderio.shequpro.bean.GridNoticeInfoBean;
import com.priderio.shequpro.bean.QuestionnaireDataBean;
import com.priderio.shequpro.bean.QuestionnaireInfoBean;
import com.priderio.shequpro.common.CommonBaseUrl;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.google.gson.Gson;

import java.util.List;

/**
 * 个人网格事务中心, 问卷调查详情页
 * */
public class WorkQuestionnaireInfoActivity extends BaseActivity implements MyOnItemClickListener {
    /**
     * Taken from the launch bundle, sent as the work_id query parameter, and forwarded to the
     * per-user page.
     */
    private String work_id;
    private GridNoticeInfoBean gridNoticeInfoBean;
    /**
     * Kept after a detail response so onMyItemClick can read the survey id; it stays null until
     * the first successful load.
     */
    private GridNoticeInfoBean.DetailBean detail;
    /**
     * Submission records behind the history list; onMyItemClick indexes into it with the adapter
     * position.
     */
    private List<DataBean> data;
    private ExpandableTextView etv_content_info;

    private TextView tv_address, tv_title, tv_date;

    private LinearLayout ll_work_submission_history_all, ll_qa_all;
    private RecyclerView rv_submit_history_list, rv_qa_list;


    @Override
    public void initData(Bundle bundle) {
        // A missing or empty work_id ends the activity, because no detail can be requested without
        // it.
        work_id = bundle.getString("work_id");
        if (TextUtils.isEmpty(work_id)) {
            finish();
        }
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_personal_grid_works_info;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        tv_title = fvbi(R.id.tv_work_title);
        tv_address = fvbi(R.id.tv_work_user_name);
        tv_date = fvbi(R.id.tv_work_date);

        etv_content_info = fvbi(R.id.etv_content_info);

        ll_work_submission_history_all =fvbi(R.id.ll_work_submission_history_all);
        ll_qa_all = fvbi(R.id.ll_qa_all);

        rv_submit_history_list = fvbi(R.id.rv_submit_history_list);
        rv_qa_list = fvbi(R.id.rv_qa_list);
    }

    @Override
    public void doBusiness() {
        initTitleBar(getResources().getString(R.string.grid_work));
    }

    /**
     * Loading here rather than once means the detail and history are fetched again whenever the
     * user returns, for example after viewing one submission, and both adapters are rebuilt each
     * time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }



    /**
     * 获取详情数据
     * */
    private void getData(){
        XRetrofitUtils xRetrofitUtils = new XRetrofitUtils
                .Builder().setUrl("https://service.example/api/workDetail")
                .setParams("work_id", work_id)
                .build();
        // Only a non-empty body that Gson parses to a non-null bean reaches the view code; the
        // no-data, network and server-error callbacks leave the views as the layout shows them.
        xRetrofitUtils.AsynGet(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String response) {
                if( !TextUtils.isEmpty(response)){
                    Gson gson = new Gson();
                    gridNoticeInfoBean = gson.fromJson(response, GridNoticeInfoBean.class);
                    if( gridNoticeInfoBean != null ) {
                        initGridNoticeViewUI();
                    }
                }

            }

            @Override
            public void onNoData(String message) {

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
     * fillView
     * */
    private void initGridNoticeViewUI() {
        // Each text field is set only when its value is non-empty, so a blank value keeps whatever
        // the view already shows.
        detail = gridNoticeInfoBean.getDetail();
        data = gridNoticeInfoBean.getData();
        if( detail != null ){
            String title = detail.getTitle();
            String address = detail.getStreet_name();
            String date = detail.getCreate_time();
            String content = detail.getContent();
            if( !TextUtils.isEmpty(title) ) tv_title.setText(title);
            if( !TextUtils.isEmpty(address) ) tv_address.setText(address);
            if( !TextUtils.isEmpty(date) ) tv_date.setText(date);
            // The content arrives as HTML and is rendered as styled text through Html.fromHtml.
            if( !TextUtils.isEmpty(content) )etv_content_info.setText(Html.fromHtml(content));
            // 问卷调查内容
            String questionnaire_id = detail.getSurvey_id();
            // The question list is a separate request keyed by survey id; with no id, the question
            // section keeps its layout visibility.
            if( !TextUtils.isEmpty(questionnaire_id)){
                getQuestionnaireInfo(questionnaire_id);
            }
        }

        // 用户填写记录
        if( data != null &&  data.size() > 0 ){
            // Shown only with at least one record; a null or empty list hides the whole history
            // section.
            ll_work_submission_history_all.setVisibility(View.VISIBLE);
            QuestionnaireHistoryAdapter questionnaireHistoryAdapter = new QuestionnaireHistoryAdapter(this, data);
            // The activity is the row listener, so a tap on row n arrives in onMyItemClick with
            // position n.
            questionnaireHistoryAdapter.setMyOnItemClickListener(this);
            rv_submit_history_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            rv_submit_history_list.setAdapter(questionnaireHistoryAdapter);

        }else {
            ll_work_submission_history_all.setVisibility(View.GONE);
        }


    }

    /**
     * 获取问卷调查问答列表
     * */
    private  void getQuestionnaireInfo(String survey_id){

        XRetrofitUtils xRetrofitUtils = new XRetrofitUtils
                .Builder().setUrl(CommonBaseUrl.getQAinfo)
                .setParams("survey_id", survey_id)
                .build();
        // Same flow as the detail request: the body is parsed into question items, one or more
        // items show the question section with a vertical list, and a null or empty list hides it.
        xRetrofitUtils.AsynGet(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String response) {
                if( !TextUtils.isEmpty(response)){
                    Gson gson = new Gson();
                    QuestionnaireInfoBean questionnaireInfoBean = gson.fromJson(response, QuestionnaireInfoBean.class);
                    if( questionnaireInfoBean != null ) {
                        List<QuestionnaireDataBean> questionnaireDataBeans = questionnaireInfoBean.getData();
                        if( questionnaireDataBeans != null && questionnaireDataBeans.size() > 0 ) {
                            ll_qa_all.setVisibility(View.VISIBLE);
                            WorkQuestionnaireAdapter questionnaireAdapter = new WorkQuestionnaireAdapter(WorkQuestionnaireInfoActivity.this, questionnaireDataBeans);
                            rv_qa_list.setLayoutManager(new LinearLayoutManager(WorkQuestionnaireInfoActivity.this, RecyclerView.VERTICAL, false));
                            rv_qa_list.setAdapter(questionnaireAdapter);
                        }else {
                            ll_qa_all.setVisibility(View.GONE);
                        }
                    }
                }
            }
            @Override
            public void onNoData(String message) {

            }
            @Override
            public void onNetWorkError() {

            }
            @Override
            public void onServerError() {
            }
        });
    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    public void onMyItemClick(View view, int position) {
        // Nothing opens before the detail has loaded. The survey id comes from the detail and the
        // user id from the tapped record, so position 2 passes the user id of the third
        // submission.
        if( detail != null) {
            String questionnaire_id= detail.getSurvey_id();
            Bundle bundle = new Bundle();
            bundle.putString("survey_id", questionnaire_id);
            bundle.putString("work_id", work_id);
            bundle.putString("user_id", data.get(position).getUser_id());
            toClass(this, PersonalWorkQuestionnaireInfoActivity.class, bundle);
        }
    }
}
