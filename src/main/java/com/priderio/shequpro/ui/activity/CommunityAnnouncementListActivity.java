/*
 * Lists community announcements page by page, with pull-to-refresh and load-more. PAGE is the next
 * page to request. A refresh resets it to 1, and a successful response with data clears the list
 * (page 1 only), appends the rows and advances PAGE. autoRefresh starts the first load. Tapping a
 * row opens CommunityAnnouncementInfoActivity with that row's id and type "0".
 */
package com.priderio.shequpro.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.CommunityAnnouncementListAdapter;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.BaseListBean;
import com.priderio.shequpro.bean.CommunityAnnouncementBean;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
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

/**
 * 社区公告
 */
public class CommunityAnnouncementListActivity extends BaseActivity implements MyOnItemClickListener {

    private SmartRefreshLayout srl_refresh;
    private RecyclerView rv_list;

    private List<CommunityAnnouncementBean> list;

    private CommunityAnnouncementListAdapter adapter;
    /**
     * Next page number to request. It only increases after a successful response that carries
     * data, so a failed load-more asks for the same page again.
     */
    private int PAGE = 1;

    @Override
    public int bindLayout() {
        return R.layout.activity_community_announcement_list;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        srl_refresh = fvbi(R.id.srl_refresh);
        rv_list = fvbi(R.id.rv_list);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void doBusiness() {
        initTitleBar(getResources().getString(R.string.community_announcement));
        initList();

        srl_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner closes after 2000 ms whether or not the request has returned by
                // then.
                refreshLayout.finishRefresh(2000);
                // The reset must come before the request, so that the page-1 response clears the
                // old rows. Clearing happens when the response arrives, so the old rows stay
                // visible until new data replaces them.
                PAGE = 1;
                getListData();
            }
        });

        srl_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getListData();
                // Like refresh, the footer closes after a fixed 2000 ms, not when the data
                // arrives.
                refreshLayout.finishLoadMore(2000);
            }
        });

        // autoRefresh fires onRefresh, which makes the first request with PAGE = 1.
        srl_refresh.autoRefresh();

    }

    private void getListData() {
        new XRetrofitUtils.Builder()
                .setUrl("https://community.example/api/wgy_notices")
                .setParams("page",PAGE+"")
                .build()
                .AsynGet(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        if(!TextUtils.isEmpty(result)){
                            Logger.e(result);
                            Gson gson = new Gson();
                            BaseListBean<CommunityAnnouncementBean> listBean = gson
                                    .fromJson(result,new TypeToken<BaseListBean<CommunityAnnouncementBean>>(){}.getType());
                            if(listBean != null && listBean.getData() != null){
                                // For example, after a refresh, PAGE 1 clears the list, adds the
                                // page-1 rows and moves PAGE to 2. The next load-more then asks
                                // for page 2 and appends to the list.
                                if(PAGE == 1){
                                    list.clear();
                                }
                                list.addAll(listBean.getData());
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

    private void initList() {

        // Must be created before the adapter, which receives this list. getListData changes the
        // list and then calls notifyDataSetChanged so the rows match it.
        list = new ArrayList<>();

        adapter = new CommunityAnnouncementListAdapter(this,list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        adapter.setMyOnItemClickListener(this);
        rv_list.setAdapter(adapter);
        rv_list.setLayoutManager(layoutManager);
    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    public void onMyItemClick(View view, int position) {
        // After initList, list is never null. A type of "0" sends the detail screen into its
        // community announcement branch.
        if(list != null){
            String work_id = list.get(position).getId();
            if(!TextUtils.isEmpty(work_id)){
                Bundle bundle = new Bundle();
                bundle.putString("work_id",work_id);
                bundle.putString("type","0");
                toClass(this,CommunityAnnouncementInfoActivity.class,bundle);
            }
        }
    }
}
