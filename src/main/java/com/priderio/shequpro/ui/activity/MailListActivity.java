/*
 * Shows a searchable, paged list of users fetched from the server, filtered by the name typed in
 * the search box. The list is shared with MailListAdapter, and the PAGE counter advances only when
 * a page arrives. Refresh, search edits and onResume restart at page 1; load-more asks for the
 * current PAGE. Each reply is checked against the search text and page it was sent for before it
 * touches the list. The item click listener dials a resident's phone or opens
 * MailListInfoActivity, and a data dictionary fetched at start is stored in
 * Constants.mailInfoDataDictionaries.
 */
package com.priderio.shequpro.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.baselibrary.util.Utils;
import com.priderio.shequpro.Constants;
import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.MailListAdapter;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.BaseListBean;
import com.priderio.shequpro.bean.MailInfoDataDictionaries;
import com.priderio.shequpro.bean.MailListBean;
import com.priderio.shequpro.common.CommonBaseUrl;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MailListActivity extends BaseActivity implements MyOnItemClickListener {

    private ImageView iv_back_arror;
    private EditText et_mail_list_search;
    private RecyclerView rv_mail_list;
    private SmartRefreshLayout srl_refresh;
    private ImageView iv_right;

    /**
     * The same instance is handed to the adapter, so changes to it show after
     * notifyDataSetChanged.
     */
    private List<MailListBean> list;
    private MailListAdapter adapter;
    /**
     * Next page to request. It starts at 1 and is reset to 1 on refresh or search.
     */
    private int PAGE = 1;

    private RelativeLayout top_status_bar_rl;
    private RelativeLayout titlebar;
    private LinearLayout ll_back;
    private TextView tv_title;


    @Override
    public int bindLayout() {
        return R.layout.activity_mail_list;
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        top_status_bar_rl = fvbi(R.id.top_status_bar_rl);
        titlebar = fvbi(R.id.titlebar);
        ll_back = fvbi(R.id.ll_back);
        iv_back_arror = fvbi(R.id.iv_back_arror);
        tv_title = fvbi(R.id.tv_title);
        et_mail_list_search = fvbi(R.id.et_mail_list_search);
        rv_mail_list = fvbi(R.id.rv_list);
        srl_refresh = fvbi(R.id.srl_refresh);
        iv_right = fvbi(R.id.iv_right_second);
    }

    @Override
    public void doBusiness() {
        setTopUI();
        initTitleBar(getResources().getString(R.string.mail_list_title));

        // Second right-hand title icon, set to the add image; its click opens
        // AddResidentsActivity.
        iv_right.setBackgroundResource(R.mipmap.add);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(this);

        ll_back.setOnClickListener(this);
        setRecycler();

        et_mail_list_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While a refresh still holds the layout, the new text is asked for at once.
                if (!srl_refresh.autoRefresh()) {
                    // Reset before getData so the request asks for page 1, and its reply replaces
                    // the list rather than adding to it.
                    PAGE = 1;
                    getData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        srl_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Only ends the refresh animation after 2000 ms; it does not wait for the reply.
                refreshLayout.finishRefresh(2000);
                PAGE = 1;
                // The list is emptied at once, so it stays blank until page 1 arrives.
                list.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });

        srl_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the current PAGE, which was advanced by the last successful reply.
                getData();
                refreshLayout.finishLoadMore(2000);
            }
        });

        // The dictionary is fetched once per doBusiness, in parallel with the first list load.
        getDataDictionaries();
    }


    /**
     * 获取信件数据字典查询项
     */
    private void getDataDictionaries() {
        new XRetrofitUtils.Builder()
                .setUrl(CommonBaseUrl.getMailDataDictionaries)
                .build()
                .AsynGet(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onNetWorkError() {

                    }

                    @Override
                    public void onSuccess(String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            MailInfoDataDictionaries mailInfoDataDictionaries = new Gson().fromJson(msg, MailInfoDataDictionaries.class);
                            if (mailInfoDataDictionaries != null) {
                                // Replaces the shared static value only when the reply parses to a
                                // non-null object; failures keep any earlier value.
                                Constants.mailInfoDataDictionaries = mailInfoDataDictionaries;
                            }
                        }
                    }

                    @Override
                    public void onNoData(String msg) {

                    }

                    @Override
                    public void onServerError() {

                    }
                });
    }

    private void setRecycler() {
        list = new ArrayList<MailListBean>();
        adapter = new MailListAdapter(this, list);
        adapter.setMyOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv_mail_list.setLayoutManager(linearLayoutManager);
        rv_mail_list.setAdapter(adapter);
    }

    private void getData() {
        final String realName = et_mail_list_search.getText().toString();
        // Captures the page this request is for, so onSuccess can compare it with PAGE when the
        // reply arrives.
        final int page = PAGE;
        new XRetrofitUtils.Builder()
                .setUrl("https://community.example/api/wgy_users")
                .setParams("real_name", realName)
                .setParams("page", PAGE + "")
                .build()
                .AsynGet(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onNetWorkError() {
                    }

                    @Override
                    public void onSuccess(String msg) {
                        // A reply for a search text or page that has since changed is dropped.
                        if (!TextUtils.isEmpty(msg) && realName.equals(et_mail_list_search.getText().toString()) && page == PAGE) {
                            BaseListBean baseListBean = new Gson().fromJson(msg, new TypeToken<BaseListBean<MailListBean>>() {
                            }.getType());
                            if (baseListBean != null) {
                                List<MailListBean> mailListBeans = baseListBean.getData();
                                if (mailListBeans != null) {
                                    // Example: PAGE is 1, the page 1 reply replaces the list, and
                                    // PAGE becomes 2. The next load-more asks for page 2, appends
                                    // it, and sets PAGE to 3. If two requests for page 2 are in
                                    // flight, the later reply no longer matches PAGE and is
                                    // dropped.
                                    if (PAGE == 1) {
                                        list.clear();
                                    }
                                    list.addAll(mailListBeans);
                                    adapter.notifyDataSetChanged();
                                    PAGE++;
                                }
                            }
                        }
                    }

                    @Override
                    public void onNoData(String msg) {
                    }

                    @Override
                    public void onServerError() {
                    }
                });
    }

    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.iv_right_second:
                // When that screen closes, onResume triggers a refresh, so new entries show up.
                toClass(this, AddResidentsActivity.class);
                break;
        }
    }

    @Override
    public void onMyItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.iv_mail_call_phone:
                // A missing resident becomes an empty number, which callPhone turns into a toast
                // instead of a dial.
                callPhone(list.get(position).getBelongResident() != null ? list.get(position).getBelongResident().getTel() : "");
                break;

            case R.id.rl_mail_list_all:
                MailListBean mailListBean = list.get(position);
                // Only items with a non-empty id open the detail screen, passed as "id".
                if (mailListBean != null) {
                    String id = mailListBean.getId();
                    if (!TextUtils.isEmpty(id)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        toClass(this, MailListInfoActivity.class, bundle);
                    }
                }
                break;
        }
    }

    private void callPhone(String phone) {
        // Utils.callPhone is used only for a non-empty number; otherwise a short toast is shown.
        if (!TextUtils.isEmpty(phone)) {
            Utils.callPhone(this, phone);
        } else {
            ToastUtil.toastShortMessage("暂无电话");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen reloads from page 1 through the onRefresh listener.
        srl_refresh.autoRefresh();
    }
}
