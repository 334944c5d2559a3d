/*
 * Shows a paged list of grid works, filtered by four tabs and by a title search, and opens the
 * creation and detail screens. Every reload goes through the SmartRefreshLayout: the first
 * display, a tab click, a search submit and a returning create screen all call autoRefresh, whose
 * listener resets PAGE to 1, clears list and calls getListData. Load-more calls getListData with
 * the current PAGE. state, searchText and PAGE are the shared request inputs, and each successful
 * response appends its items to list and advances PAGE. The search bar and the create-work chooser
 * are overlays switched by the isShowSearch and isFirstCreateWork flags.
 */
package com.priderio.shequpro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.GridWorksListAdapter;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.BaseListBean;
import com.priderio.shequpro.bean.GridWorksListBean;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.utils.ToastUtils;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class GridWorksListActivity extends BaseActivity implements MyOnItemClickListener{
    private LinearLayout ll_back;
    private ImageView iv_back_arror;
    private RecyclerView rv_list;
    private ImageView iv_right;
    private TextView tv_right_second;
    private LinearLayout ll_pop_search;
    private EditText et_search;
    private TextView tv_all;
    private TextView tv_announcement;
    private TextView tv_questionnaire;
    private TextView tv_data_collection;
    private RelativeLayout rl_create_work_bt;
    private RelativeLayout rl_create_work_all;
    private TextView tv_create_grid_notice;
    private TextView tv_create_data_collection;
    private TextView tv_create_questionnaire_survey;
    private SmartRefreshLayout srl_refresh;

    /**
     * Tab views in state order, so views[state] is the selected tab; the order must match the
     * state codes 0 to 3.
     */
    private View []views;
    /**
     * Filled in place, cleared and appended but never reassigned, with notifyDataSetChanged after
     * each change.
     */
    private List<GridWorksListBean> list;
    private GridWorksListAdapter adapter;

    /**
     * 是否显示查询功能
     */
    private boolean isShowSearch=false;
    /**
     * 选中的是哪个 所有=0 公告=1 调查问卷=2 信息采集=3
     */
    private int state=0;
    /**
     *是否第一次显示创建作业选择页面
     */
    private boolean isFirstCreateWork=true;
    /**
     *上次搜索的内容
     */
    private String searchText="";
    /**
     * Next page to request, starting at 1; a refresh resets it, and it grows only after a response
     * with data, so a failed or empty load-more asks for the same page again.
     */
    private int PAGE=1;
    /**
     * Used both as the request code for the create screens and as the result code they must
     * return; onActivityResult refreshes only when both equal 977.
     */
    private int RefreshReuslt=977;
    @Override
    public int bindLayout() {
        return R.layout.activity_grid_works_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        iv_right = fvbi(R.id.iv_right);
        rv_list = fvbi(R.id.rv_list);
        tv_right_second = fvbi(R.id.tv_right_second);
        ll_back = fvbi(R.id.ll_back);
        iv_back_arror = fvbi(R.id.iv_back_arror);
        ll_pop_search = fvbi(R.id.ll_pop_search);
        // Tapping the area below the search bar closes it.
        fvbi(R.id.v_pop_search_bottom).setOnClickListener(this);
        et_search = fvbi(R.id.et_search);
        tv_all = fvbi(R.id.tv_all);
        tv_announcement = fvbi(R.id.tv_announcement);
        tv_questionnaire = fvbi(R.id.tv_questionnaire);
        tv_data_collection = fvbi(R.id.tv_data_collection);
        views=new View[]{tv_all,tv_announcement,tv_questionnaire,tv_data_collection};
        rl_create_work_bt = fvbi(R.id.rl_create_work);
        rl_create_work_all = fvbi(R.id.rl_create_work_all);
        tv_create_grid_notice = fvbi(R.id.tv_create_grid_notice);
        tv_create_data_collection = fvbi(R.id.tv_create_data_collection);
        tv_create_questionnaire_survey = fvbi(R.id.tv_create_questionnaire_survey);
        fvbi(R.id.ll_pop_search_info_all).setOnClickListener(this);
        srl_refresh = fvbi(R.id.srl_refresh);
    }

    @Override
    public void doBusiness() {
        initTitleBar(getResources().getString(R.string.grid_work));
        // The right side of the title bar holds a search icon; tv_right_second is styled as the
        // submit button but is only shown while the search bar is open.
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.mipmap.search_contacts_icon);

        tv_right_second.setText(getResources().getString(R.string.search));
        tv_right_second.setTextColor(getResources().getColor(R.color.color_44C87F));
        tv_right_second.setBackgroundResource(R.drawable.whilte_radius_2_shape);

        initList();

        iv_right.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_announcement.setOnClickListener(this);
        tv_questionnaire.setOnClickListener(this);
        tv_data_collection.setOnClickListener(this);
        rl_create_work_bt.setOnClickListener(this);
        rl_create_work_all.setOnClickListener(this);
        tv_create_grid_notice.setOnClickListener(this);
        tv_create_data_collection.setOnClickListener(this);
        tv_create_questionnaire_survey.setOnClickListener(this);
        // Marks the All tab as selected; initList has already run, so the list clearing in
        // setTextSel finds a non-null adapter.
        setTextSel(state);

        srl_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // The filter tabs are disabled during a refresh so that state cannot change while
                // a page is loading. They are enabled again when the request ends, 2.5 s later.
                tv_all.setEnabled(false);
                tv_announcement.setEnabled(false);
                tv_questionnaire.setEnabled(false);
                tv_data_collection.setEnabled(false);
                // The spinner closes after a fixed 2000 ms, whenever the request returns.
                refreshLayout.finishRefresh(2000);
                PAGE=1;
                if (PAGE==1){
                    list.clear();
                }
                // The old rows are cleared before the request, so they disappear even if the
                // request fails.
                adapter.notifyDataSetChanged();
                getListData();
            }
        });
        srl_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getListData();
                // As with refresh, the load-more indicator closes on a fixed delay, not on the
                // response.
                refreshLayout.finishLoadMore(2000);
            }
        });
        // First load: this fires onRefresh, which fetches page 1 for the All tab.
        srl_refresh.autoRefresh();

        tv_right_second.setOnClickListener(this);
    }

    private void getListData() {

        // Maps state to the server's type code: 0 gives "-1", 1 gives "1", 2 gives "0", 3 gives
        // "2". For example, the questionnaire tab (state 2) requests type "0", the same code
        // onMyItemClick uses to open a questionnaire.
        String type="";
        switch (state){
            case 0:
               type="-1";
                break;
            case 1:
                type="1";
                break;
            case 2:
                type="0";
                break;
            case 3:
                type="2";
                break;
        }

        // Sends type, page and title with the GET request; an empty searchText is still sent as
        // title.
        new XRetrofitUtils.Builder().setUrl("https://community-api.example/api/workList")
                .setParams("type",type)
                .setParams("page",PAGE+"")
                .setParams("title",searchText)
                .build()
                .AsynGet(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onNoData(String message) {
                        // Each failure path goes through onSuccess(null) so the tabs are still
                        // re-enabled; with null content nothing is added and PAGE stays the same.
                        onSuccess(null);
                    }

                    @Override
                    public void onServerError() {
                        onSuccess(null);
                    }

                    @Override
                    public void onNetWorkError() {
                        onSuccess(null);
                    }

                    @Override
                    public void onSuccess(String content) {
                        // The tabs become usable again 2.5 s after the response arrives, not at
                        // once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv_all.setEnabled(true);
                                tv_announcement.setEnabled(true);
                                tv_questionnaire.setEnabled(true);
                                tv_data_collection.setEnabled(true);
                            }
                        },2500);
                        if (!TextUtils.isEmpty(content)){
                            Logger.e(content);
                            Gson gson=new Gson();
                            // The body is parsed as a BaseListBean wrapper whose getData() holds
                            // the items of this page.
                            BaseListBean<GridWorksListBean> bean=gson.fromJson(content,new TypeToken<BaseListBean<GridWorksListBean>>(){}.getType());
                            if (bean!=null&&bean.getData()!=null){
                              // Items are appended, so load-more grows the list page by page; a
                              // refresh has already emptied it.
                              list.addAll(bean.getData());
                              adapter.notifyDataSetChanged();
                                // PAGE advances only here: after the first refresh returns data it
                                // goes from 1 to 2, and the next load-more asks for page 2.
                                PAGE++;
                            }
                        }
                    }
                });
    }

    private void initList() {
        list=new ArrayList<>();
        adapter=new GridWorksListAdapter(this,list);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rv_list.setAdapter(adapter);
        rv_list.setLayoutManager(manager);

        // Row taps come back to onMyItemClick with the row position.
        adapter.setMyOnItemClickListener(this);
    }

    @Override
    public void onWidgetClick(View view) {
        Intent intent;
        Bundle bundle;
        // Handles clicks for every view that registered this activity as its listener.
        switch(view.getId()){
            case R.id.iv_right:
                showSearchPop();
                break;
            case R.id.tv_right_second:{
               // Empty input shows a message and keeps the search bar open.
               String s=et_search.getText().toString();
                if (!TextUtils.isEmpty(s)){
                    // The text is saved before hideSearchPop clears et_search, so searchText is
                    // the only copy used by this refresh and by later load-more pages.
                    searchText=s;
                    srl_refresh.autoRefresh();
                    hideSearchPop();
                }else{
                    ToastUtils.showMessage(R.string.search_empty);
                }
                break;
            }
            case R.id.ll_back:
                if (isShowSearch){
                    hideSearchPop();
                }else{
                    finish();
                }
                break;
            case R.id.tv_all:{
                // Each tab sets state, clears searchText and the list through setTextSel, then
                // reloads page 1 for that filter.
                state=0;
                setTextSel(state);
                srl_refresh.autoRefresh();
                break;}
            case R.id.tv_announcement:
                state=1;
                setTextSel(state);
                srl_refresh.autoRefresh();
                break;
            case R.id.tv_questionnaire:
                state=2;
                setTextSel(state);
                srl_refresh.autoRefresh();
                break;
            case R.id.tv_data_collection:
                state=3;
                setTextSel(state);
                srl_refresh.autoRefresh();
                break;
            case R.id.v_pop_search_bottom:
                hideSearchPop();
                break;
            case R.id.rl_create_work:
                // isFirstCreateWork is true while the chooser is hidden: the first tap shows it,
                // and the next tap hides it and resets the flag.
                if (isFirstCreateWork){
                    rl_create_work_all.setVisibility(View.VISIBLE);
                    isFirstCreateWork=false;
                }else{
                    hideCreateWorkPop();
                }

                break;
            // Tapping the chooser's backdrop closes it.
            case R.id.rl_create_work_all:
                hideCreateWorkPop();

                break;
            case R.id.tv_create_grid_notice:
                 intent=new Intent(this,ReleaseNoticeActivity.class);
                bundle = new Bundle();
                // ReleaseNoticeActivity gets type "1" for a grid notice and "2" for data
                // collection, the same codes onMyItemClick reads from the items.
                bundle.putString("type", "1");
                intent.putExtras(bundle);
                startActivityForResult(intent,RefreshReuslt);
                hideCreateWorkPop();
                break;
            case R.id.tv_create_data_collection:
                intent=new Intent(this,ReleaseNoticeActivity.class);
                bundle = new Bundle();
                bundle.putString("type", "2");
                intent.putExtras(bundle);
                startActivityForResult(intent,RefreshReuslt);
                hideCreateWorkPop();
                break;
            case R.id.tv_create_questionnaire_survey:
                 intent=new Intent(this,CreateQuestionnaireActivity.class);
                // The questionnaire creator gets no extras.
                startActivityForResult(intent,RefreshReuslt);
                hideCreateWorkPop();
                break;
        }
    }

    private void hideCreateWorkPop(){
        rl_create_work_all.setVisibility(View.GONE);
        // Resets the flag so the next create tap opens the chooser again.
        isFirstCreateWork=true;
    }

    private void setTextSel(int state) {
        // A tab shows all of its works: the search text, kept for load-more, ends here.
        searchText="";
        // Guards calls made before initList.
        if (adapter!=null&&list!=null){
            list.clear();
            adapter.notifyDataSetChanged();
        }

        tv_all.setSelected(false);
        tv_announcement.setSelected(false);
        tv_questionnaire.setSelected(false);
        tv_data_collection.setSelected(false);
        // Exactly one tab ends up selected; state must be 0 to 3 or indexing views throws.
        views[state].setSelected(true);
    }

    /**
     * 显示搜索pop
     */
    private void showSearchPop() {
        // Swaps the search icon for the submit button and changes the back arrow icon.
        tv_right_second.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);
        iv_back_arror.setImageResource(R.drawable.icon_back);
        isShowSearch=true;
        ll_pop_search.setVisibility(View.VISIBLE);
        showInput(et_search);
    }

    /**
     * 隐藏搜索pop
     */
    private void hideSearchPop() {
        tv_right_second.setVisibility(View.GONE);
        iv_right.setVisibility(View.VISIBLE);
        iv_back_arror.setImageResource(R.drawable.ic_back);
        isShowSearch=false;
        ll_pop_search.setVisibility(View.GONE);
        // Clearing the field leaves searchText as it is, so a submitted search still applies to
        // later pages.
        et_search.setText("");
    }

    @Override
    public void onMyItemClick(View view, int position) {

        // position indexes list directly, so it must match the adapter's current rows.
        GridWorksListBean bean=list.get(position);
        if (bean!=null){
            String id=bean.getId();
            String type=bean.getType();
            // Rows that lack an id or a type open nothing.
            if (!TextUtils.isEmpty(type)&&!TextUtils.isEmpty(id)){
                Intent intent;
                Bundle bundle=new Bundle();
                // Each detail screen gets the work id as "work_id"; only the notice screen also
                // gets "type".
                bundle.putString("work_id",id);
                // Type codes match getListData: "2" is data collection, "1" is a community notice
                // and "0" is a questionnaire; any other value opens nothing.
                if (type.equals("2")){
                    //数据采集
                    intent=new Intent(this,PersonalGridWorksInfoActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                if (type.equals("1")){
                    //社区通知
                    bundle.putString("type",type);
                    intent=new Intent(this,CommunityAnnouncementInfoActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                if (type.equals("0")){
                    //问卷调查
                    intent=new Intent(this,WorkQuestionnaireInfoActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes the search bar first and otherwise finishes, the same as the ll_back button.
        if (isShowSearch){
            hideSearchPop();
        }else{
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A create screen that finishes with result 977 triggers a full reload from page 1.
        if (requestCode==RefreshReuslt&&resultCode==RefreshReuslt){
            srl_refresh.autoRefresh();
        }
    }
}
