/*
 * Shows a paged list of booking entries filtered by the "tag" argument, which is sent as the
 * "handle" parameter. doBusiness builds the adapter, wires pull-to-refresh, which resets to page
 * 1, and load-more, then triggers an automatic refresh. getData posts the handle and page, clears
 * the list for page 1, appends the results and advances the page only when data arrives. Tapping a
 * row opens BookingActivity with that entry, and a matching result or becoming visible triggers
 * another refresh.
 */
package com.priderio.shequpro.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.CloudOneMouthAdapter;
import com.priderio.shequpro.base.BaseFragment;
import com.priderio.shequpro.bean.BaseListBean;
import com.priderio.shequpro.bean.BookingBean;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.ui.activity.BookingActivity;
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

public class CloudOneMouthListFragment extends BaseFragment implements MyOnItemClickListener {
    private RecyclerView rv_list;
    private SmartRefreshLayout srl_refresh;
    private String tag;
    private CloudOneMouthAdapter adapter;
    private List<BookingBean> list;
    /**
     * The 1-based page to request next. It advances only after non-null data arrives, so a failed
     * load retries the same page.
     */
    private int PAGE = 1;
    private int BOOKING_REFRESH_CODE = 1101;
    private int BOOKING_REFRESH_RESULT_CODE = 1102;

    @Override
    public int bindLayout() {
        return R.layout.fragment_list;
    }

    @Override
    public void initData(Bundle bundle) {
        tag = bundle.getString("tag");
    }

    @Override
    public void initView(Bundle bundle, View view) {
        srl_refresh = fvbi(R.id.srl_refresh);
        rv_list = fvbi(R.id.rv_list);

    }

    @Override
    public void doBusiness() {
        initList();
        srl_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh animation ends after a fixed 2000 ms, whether or not the request has
                // finished.
                refreshLayout.finishRefresh(2000);
                PAGE = 1;
                getData();
            }
        });
        srl_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Load-more requests the current PAGE without resetting it, so results are
                // appended.
                getData();
                refreshLayout.finishLoadMore(2000);
            }
        });
        srl_refresh.autoRefresh();

    }

    @Override
    public void onWidgetClick(View view) {

    }

    private void getData() {
        new XRetrofitUtils.Builder()
                .setUrl("https://api.example/api/wgyMicroCloudSignUp")
                .setParams("handle", tag)
                .setParams("page", PAGE + "")
                .build()
                .AsynPost(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            Gson gson = new Gson();
                            // The reply is wrapped in BaseListBean, and only its data list is
                            // used.
                            List<BookingBean> data = gson.<BaseListBean<BookingBean>>fromJson(result, new TypeToken<BaseListBean<BookingBean>>() {
                            }.getType()).getData();
                            if (data != null) {
                                // Page 1 replaces the list. For example, a refresh after three
                                // pages sets PAGE to 1, then clears, adds and sets PAGE to 2.
                                if (PAGE == 1) {
                                    list.clear();
                                }
                                list.addAll(data);
                                adapter.notifyDataSetChanged();
                                PAGE++;
                            }
                        }
                    }

                    @Override
                    public void onNetWorkError() {

                    }

                    @Override
                    public void onNoData(String error) {

                    }

                    @Override
                    public void onServerError() {

                    }
                });
    }

    /**
     * The adapter shares this list, so getData's changes appear after notifyDataSetChanged.
     */
    private void initList() {
        list = new ArrayList<>();
        adapter = new CloudOneMouthAdapter(getActivity(), list);
        adapter.setMyOnItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(manager);
        rv_list.setAdapter(adapter);
    }

    @Override
    public void onMyItemClick(View view, int position) {
        // position indexes the shared list directly.
        BookingBean bookingBean = list.get(position);
        if (bookingBean != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bookingInfo", bookingBean);
            Intent intent = new Intent(getActivity(), BookingActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, BOOKING_REFRESH_CODE);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Logger.e(requestCode + "//" + resultCode);
        // The request code and the result code are both compared with 1101.
        if (requestCode == BOOKING_REFRESH_CODE && resultCode == BOOKING_REFRESH_CODE) {
            if (srl_refresh != null) {
                srl_refresh.autoRefresh();
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before initView, so srl_refresh may still be null.
        if (isVisibleToUser) {
            if (srl_refresh != null) {
                srl_refresh.autoRefresh();
            }
        }
    }
}
