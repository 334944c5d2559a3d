/*
 * Shows a paged list of work items for the user carried in the "info" argument and opens a detail
 * screen for a tapped item. setList creates the shared list and adapter. The refresh listener
 * clears the list and requests page 1. The load-more listener requests the current PAGE. Each
 * successful response appends its parsed items and advances PAGE. setList must run before
 * autoRefresh, getData or a click, because all three use list and adapter.
 */
package com.priderio.shequpro.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.HisReportListAdapter;
import com.priderio.shequpro.base.BaseFragment;
import com.priderio.shequpro.bean.BaseListBean;
import com.priderio.shequpro.bean.GridWorksListBean;
import com.priderio.shequpro.bean.MailDetailBean;
import com.priderio.shequpro.common.CommonBaseUrl;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.ui.activity.CommunityAnnouncementInfoActivity;
import com.priderio.shequpro.ui.activity.GridWorksInfoActivity;
import com.priderio.shequpro.ui.activity.PersonalWorkQuestionnaireInfoActivity;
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

public class GridWorksFragment extends BaseFragment implements MyOnItemClickListener {

    private RecyclerView rv_report_list;
    private SmartRefreshLayout srl_refresh;
    private HisReportListAdapter adapter;
    private List<GridWorksListBean> list;
    /**
     * The next page to request. It starts at 1 and is reset to 1 on refresh. It is incremented
     * only after a response with non-null data, so after two such loads it holds 3.
     */
    private int PAGE = 1;

    @Override
    public int bindLayout() {
        return R.layout.fragment_his_report;
    }

    /**
     * Its user_id selects whose works are fetched, and it is also forwarded to the questionnaire
     * screen.
     */
    private MailDetailBean info;

    @Override
    public void initData(Bundle bundle) {
        // A missing "info" key gives null, and getData then sends no request, so the list stays
        // empty.
        info = (MailDetailBean) bundle.getSerializable("info");
    }
    @Override
    public void initView(Bundle bundle, View rootView) {
        srl_refresh = fvbi(R.id.srl_refresh);
        rv_report_list = fvbi(R.id.rv_list);
    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    public void doBusiness() {
        // setList must come first, since the listeners and autoRefresh below touch list and
        // adapter.
        setList();
        srl_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh animation closes after a fixed 2000 ms delay, not when the request
                // returns.
                refreshLayout.finishRefresh(2000);
                PAGE = 1;
                // Clearing before fetching makes page 1 replace the old rows instead of being
                // appended to them.
                list.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });
        srl_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // PAGE already points one past the last page loaded, so this asks for the
                // following page.
                getData();
                refreshLayout.finishLoadMore(2000);
            }
        });
        // Triggers the refresh listener above, which performs the first load.
        srl_refresh.autoRefresh();
    }

    private void getData() {
        // Nothing is requested when info is null or its user_id is empty.
        if (info!=null){
            String user_id = info.getUser_id();
            if (!TextUtils.isEmpty(user_id)){
                new XRetrofitUtils.Builder()
                        .setUrl(CommonBaseUrl.getUserWorkList)
                        .setParams("page",""+PAGE)
                        .setParams("user_id",user_id)
                        .build()
                        .AsynPost(new XRetrofitUtils.OnResultListener() {
                            @Override
                            public void onSuccess(String result) {
                                if (!TextUtils.isEmpty(result)){
                                    Logger.e(result);
                                    Gson gson = new Gson();
                                    // The TypeToken keeps the generic element type, so Gson builds
                                    // GridWorksListBean objects instead of generic maps.
                                    BaseListBean<GridWorksListBean> bean = gson.fromJson(result, new TypeToken<BaseListBean<GridWorksListBean>>(){}.getType());
                                    if (bean!=null){
                                        if (bean.getData()!=null){
                                            list.addAll(bean.getData());
                                            adapter.notifyDataSetChanged();
                                            // A response with null data leaves PAGE unchanged, so
                                            // the next load-more asks for the same page again.
                                            PAGE++;
                                        }
                                    }
                                }
                            }

                            // Server errors, empty results and network errors all leave list and
                            // PAGE as they were.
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
        }
    }

    private void setList() {
        list = new ArrayList<>();
        adapter = new HisReportListAdapter(getActivity(),list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_report_list.setLayoutManager(linearLayoutManager);
        adapter.setMyOnItemClickListener(this);//点击事件
        rv_report_list.setAdapter(adapter);
        adapter.setMyOnItemClickListener(this);
    }

    @Override
    public void onMyItemClick(View view, int position) {
        // position indexes the same list the adapter displays.
        GridWorksListBean gridWorksListBean = list.get(position);
        if (gridWorksListBean!=null){
            String id = gridWorksListBean.getId();
            String type = gridWorksListBean.getType();

            // Both type and id must be non-empty. Type "2" opens the work detail, "1" the
            // announcement and "0" the questionnaire; any other value does nothing.
            if (!TextUtils.isEmpty(type)){
                if (!TextUtils.isEmpty(id)){
                    if (type.equals("2")){
                        //代办
                        String data_id = gridWorksListBean.getData_id();
                        if (!TextUtils.isEmpty(data_id)){
                            // A data_id of "0" opens nothing, and the detail screen receives
                            // data_id rather than id.
                            if (!data_id.equals("0")){
                                Bundle bundle = new Bundle();
                                Intent intent = new Intent(getActivity(), GridWorksInfoActivity.class);
                                bundle.putString("id",gridWorksListBean.getData_id());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    }
                    if (type.equals("1")){
                        //社区公告
                        String user_work_id = gridWorksListBean.getUser_work_id();
                        if (!TextUtils.isEmpty(user_work_id)){
                            // user_work_id only gates the launch; the screen gets the item's id.
                            // For example, id "15" with user_work_id "3" starts it with work_id
                            // "15" and type "1".
                            if (!user_work_id.equals("0")){
                                Bundle bundle = new Bundle();
                                bundle.putString("work_id",id);
                                bundle.putString("type","1");
                                toClass(getActivity(), CommunityAnnouncementInfoActivity.class,bundle);
                            }
                        }
                    }
                    if (type.equals("0")){
                        //问卷
                        String user_work_id = gridWorksListBean.getUser_work_id();
                        if (!TextUtils.isEmpty(user_work_id)){
                            if (!user_work_id.equals("0")){
                                Bundle bundle = new Bundle();
                                bundle.putString("work_id",id);
                                bundle.putString("survey_id",gridWorksListBean.getSurvey_id());
                                // info is non-null here, because rows are only added by getData,
                                // which runs its request only when info is set.
                                bundle.putString("user_id",info.getUser_id());
                                toClass(getActivity(), PersonalWorkQuestionnaireInfoActivity.class,bundle);
                            }
                        }
                    }
                }
            }
        }
    }
}
