/*
 * Shows a questionnaire's header and one user's answers to it, reusing the grid work detail
 * layout. initData needs survey_id, work_id and user_id and closes the screen if any of them is
 * empty. doBusiness fetches the questions by survey_id. The detail fills the header, and when
 * questions exist a second request fetches the answers using all three ids. getQuestionInfo then
 * replaces each answered question's option list with entries that show only the chosen answer, and
 * binds the list to rv_qa_list.
 */
package com.priderio.shequpro.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.priderio.baselibrary.widgets.view.ExpandableTextView;
import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.WorkQuestionnaireAdapter;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.DetailBean;
import com.priderio.shequpro.bean.OptionManyBean;
import com.priderio.shequpro.bean.QuestionAnswerBean;
import com.priderio.shequpro.bean.QuestionnaireDataBean;
import com.priderio.shequpro.bean.QuestionnaireInfoBean;
import com.priderio.shequpro.common.CommonBaseUrl;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PersonalWorkQuestionnaireInfoActivity extends BaseActivity {
    @Override
    public void onWidgetClick(View view) {

    }

    private RecyclerView rv_qa_list;
    private TextView tv_work_title,tv_work_user_name,tv_work_date;
    private ExpandableTextView etv_content_info;
    private LinearLayout ll_qa_all;
    private  String work_id,survey_id,user_id;
    /**
     * Header data from the question request; getQuestionList sets it and setHeadUI reads it.
     */
    private DetailBean detail;
    @Override
    public int bindLayout() {
        // This is the same layout as the grid work detail screen, so the header views, ll_qa_all
        // and rv_qa_list all come from there.
        return R.layout.activity_personal_grid_works_info;
    }

    @Override
    public void initData(Bundle bundle) {
        survey_id=bundle.getString("survey_id");
        work_id=bundle.getString("work_id");
        user_id=bundle.getString("user_id");
        Log.e("IDIDID:",survey_id+"//"+user_id+"//"+work_id);
        if(TextUtils.isEmpty(survey_id)||TextUtils.isEmpty(work_id)||TextUtils.isEmpty(user_id)){
            finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        tv_work_title=fvbi(R.id.tv_work_title);
        tv_work_user_name=fvbi(R.id.tv_work_user_name);
        etv_content_info=fvbi(R.id.etv_content_info);
        ll_qa_all=fvbi(R.id.ll_qa_all);
        rv_qa_list=fvbi(R.id.rv_qa_list);
        tv_work_date=fvbi(R.id.tv_work_date);
    }

    @Override
    public void doBusiness() {
        initTitleBar(getResources().getString(R.string.grid_work));
        getQuestionList();
    }

    private void getQuestionList() {
        // Only a non-empty response that parses is handled. The other callbacks do nothing, so on
        // a failure ll_qa_all stays as the layout sets it.
        new XRetrofitUtils.Builder()
                .setUrl(CommonBaseUrl.getQAinfo)
                .setParams("survey_id",survey_id)
                .build()
                .AsynGet(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String response) {
                        if(!TextUtils.isEmpty(response)){
                            QuestionnaireInfoBean questionnaireInfoBean=new Gson().fromJson(response, QuestionnaireInfoBean.class);
                            if(questionnaireInfoBean!=null){
                                List<QuestionnaireDataBean> data = questionnaireInfoBean.getData();
                                detail = questionnaireInfoBean.getDetail();
                                if(detail!=null){
                                    setHeadUI();
                                }
                                // The answer request is made only when there is at least one
                                // question, and the section is made visible first. An empty or
                                // missing question list never reaches getQuestionInfo.
                                if(data!=null&&data.size()>0){
                                    ll_qa_all.setVisibility(View.VISIBLE);
                                    getQuestionInfo(data);
                                }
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

    private void getQuestionInfo(List<QuestionnaireDataBean> list) {
        // Answers are fetched for this survey, user and work. list holds the questions from
        // getQuestionList and is changed in place before it is bound.
        new XRetrofitUtils.Builder()
                .setUrl(CommonBaseUrl.getQAanswer)
                .setParams("survey_id",survey_id)
                .setParams("user_id",user_id)
                .setParams("work_id",work_id)
                .build()
                .AsynGet(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String response) {
                        if(!TextUtils.isEmpty(response)){
                            // The body is parsed as a JSON array with fastjson, not with Gson as
                            // the question response is.
                            List<QuestionAnswerBean> answers = JSON.parseArray(response, QuestionAnswerBean.class);
                            if(answers!=null&&answers.size()>0){
                                // Each question is compared with each answer by id, and the type
                                // of a matching answer decides how the question's options are
                                // rewritten. A question with no matching answer, or one whose
                                // answer type is not 0, 1 or 2, keeps its full option list.
                                for(int i=0;i<list.size();i++){
                                    for(int j=0;j<answers.size();j++){
                                        if(list.get(i).getId().equals(answers.get(j).getId())){
                                            List<OptionManyBean> option_many = list.get(i).getOption_many();
                                            Log.e("SJSJJSJ",option_many.toString());
                                            String type = answers.get(j).getType();
                                            List<OptionManyBean> newOptionList=new ArrayList<>();
                                            // Type 2 carries free text: the options become a
                                            // single entry holding 答: followed by the answer text.
                                            if(!TextUtils.isEmpty(type)&&type.equals("2")){
                                                OptionManyBean optionManyBean=new OptionManyBean();
                                                optionManyBean.setOption("答:"+answers.get(j).getAnswer());
                                                newOptionList.add(optionManyBean);
                                                list.get(i).setOption_many(newOptionList);
                                            }
                                            // Type 0 stores one option id. The options become the
                                            // entry whose id equals it, with its text prefixed by
                                            // 答:. If no option matches, the list becomes empty.
                                            if(!TextUtils.isEmpty(type)&&type.equals("0")){
                                                OptionManyBean optionManyBean=new OptionManyBean();
                                                for (int k=0;k<option_many.size();k++){
                                                    if(option_many.get(k).getId().equals(answers.get(j).getOption_id())){
                                                        optionManyBean.setOption("答:"+option_many.get(k).getOption());
                                                        newOptionList.add(optionManyBean);
                                                    }
                                                }
                                                list.get(i).setOption_many(newOptionList);
                                            }
                                            // Type 1 stores several option ids in one string; each
                                            // id that matches an option adds one prefixed entry,
                                            // in the order the ids appear.
                                            if(!TextUtils.isEmpty(type)&&type.equals("1")){
                                                String option_id = answers.get(j).getOption_id();
                                                if(!TextUtils.isEmpty(option_id)){
                                                    // The first and last characters are dropped and the
                                                    // rest is split on commas. Example: "[12,15]"
                                                    // becomes "12,15", then "12" and "15", giving two
                                                    // entries when both ids exist among the options. An
                                                    // empty option_id gives an empty list.
                                                    String substring = option_id.substring(1, option_id.length() - 1);
                                                    String[] split = substring.split(",");
                                                    if(split!=null){
                                                        for(int i1=0;i1<split.length;i1++){
                                                            OptionManyBean optionManyBean=new OptionManyBean();
                                                            for (int k=0;k<option_many.size();k++){
                                                                if(option_many.get(k).getId().equals(split[i1])){
                                                                    optionManyBean.setOption("答:"+option_many.get(k).getOption());
                                                                    newOptionList.add(optionManyBean);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                list.get(i).setOption_many(newOptionList);
                                            }

                                        }
                                    }
                                }
                            }
                            // The adapter is built for any non-empty response, so when no answers
                            // come back the questions are shown with their original options.
                            WorkQuestionnaireAdapter questionnaireAdapter=new WorkQuestionnaireAdapter(PersonalWorkQuestionnaireInfoActivity.this,list);
                            // The layout manager and adapter are attached only here, after the
                            // answer response arrives.
                            rv_qa_list.setLayoutManager(new LinearLayoutManager(PersonalWorkQuestionnaireInfoActivity.this, RecyclerView.VERTICAL,false));
                            rv_qa_list.setAdapter(questionnaireAdapter);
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
     * Each header field is set only when non-empty. The content goes through Html.fromHtml so
     * markup in it shows as styled text rather than raw tags.
     */
    private void setHeadUI() {
        String title = detail.getTitle();
        if(!TextUtils.isEmpty(title)){
            tv_work_title.setText(title);
        }
        String street_name = detail.getStreet_name();
        if(!TextUtils.isEmpty(street_name)){
            tv_work_user_name.setText(street_name);
        }
        String create_time = detail.getCreate_time();
        if(!TextUtils.isEmpty(create_time)){
            tv_work_date.setText(create_time);
        }
        String content = detail.getContent();
        if(!TextUtils.isEmpty(content)){
            etv_content_info.setText(Html.fromHtml(content));
        }

    }

}
