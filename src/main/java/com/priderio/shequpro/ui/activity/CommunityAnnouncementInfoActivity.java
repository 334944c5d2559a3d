/*
 * Shows the detail of one announcement, picked by the "work_id" and "type" values in the Bundle
 * given to initData. If type is "0", the screen fetches a community announcement, with the id in
 * the URL path. Any other type fetches a grid announcement, with the id passed as a parameter.
 * Each response is parsed with Gson into its own bean field, and its values are then copied into
 * the same five TextViews. An empty value leaves that view's layout text in place.
 */
package com.priderio.shequpro.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.CommunityAnnouncementInfoBean;
import com.priderio.shequpro.bean.GridNoticeInfoBean;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.widget.MyOnItemClickListener;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

public class CommunityAnnouncementInfoActivity extends BaseActivity implements MyOnItemClickListener{

    /**
     * Both values come from the Bundle passed to initData. doBusiness needs both to be non-empty,
     * and type decides which endpoint, bean and fill method are used.
     */
    private String work_id,type;
    private TextView tv_title,tv_address,tv_date,tv_read_count,tv_content;
    private CommunityAnnouncementInfoBean communityAnnouncementInfoBean;
    private GridNoticeInfoBean gridNoticeInfoBean;

    @Override
    public int bindLayout() {
        return R.layout.activity_community_announcement_info;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {

        tv_title = fvbi(R.id.tv_info_title);
        tv_address = fvbi(R.id.tv_address);
        tv_date = fvbi(R.id.tv_date);
        tv_read_count = fvbi(R.id.tv_read_count);
        tv_content = fvbi(R.id.tv_content);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Expects a non-null Bundle. CommunityAnnouncementListActivity fills it with "work_id" and
        // with "type" = "0".
        type = savedInstanceState.getString("type");
        work_id = savedInstanceState.getString("work_id");
    }

    @Override
    public void doBusiness() {

        // If either value is missing or empty, the screen closes without making a request. Any
        // type other than "0", including unexpected values, goes to the grid branch.
        if(!TextUtils.isEmpty(work_id) && !TextUtils.isEmpty(type)){

            if(type.equals("0")){//社区公告
                initTitleBar(getResources().getString(R.string.community_announcement));
                getDataInfo();
            }else { //网格公告
                initTitleBar(getResources().getString(R.string.grid_announcement));
                getGridNoticeInfo();
            }

        }else {
            finish();
        }

    }

    private void getGridNoticeInfo() {
        // work_id goes through setParams here, while getDataInfo puts it in the URL path.
        new XRetrofitUtils.Builder()
                .setUrl("https://community.example/api/workDetail")
                .setParams("work_id",work_id)
                .build()
                .AsynGet(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        // An empty body is skipped, and the error callbacks below do nothing, so
                        // after a failure the views keep their layout text.
                        if(!TextUtils.isEmpty(result)){
                            Gson gson = new Gson();
                            gridNoticeInfoBean = gson.fromJson(result,GridNoticeInfoBean.class);
                            if(gridNoticeInfoBean != null){
                                initGridNoticeViewUI();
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

    private void initGridNoticeViewUI() {
        // All values are read from the nested detail object. If that object is absent, nothing is
        // filled. Each view is set only when its value is non-empty.
        GridNoticeInfoBean.DetailBean detailBean = gridNoticeInfoBean.getDetail();
        if(detailBean != null){
            String title = detailBean.getTitle();
            String address = detailBean.getStreet_name();
            String date = detailBean.getCreate_time();
            String readCount = detailBean.getCount();
            String content = detailBean.getContent();
            if(!TextUtils.isEmpty(title)){
                tv_title.setText(title);
            }

            if(!TextUtils.isEmpty(address)){
                tv_address.setText(address);
            }

            if(!TextUtils.isEmpty(date)){
                tv_date.setText(date);
            }

            if(!TextUtils.isEmpty(readCount)){
                tv_read_count.setText(readCount);
            }

            if(!TextUtils.isEmpty(content)){
                // Html.fromHtml turns the markup in the content into styled text, so tags show as
                // formatting rather than as literal characters.
                tv_content.setText(Html.fromHtml(content));
            }
        }
    }

    /**
     * work_id is appended to the path. For example, a work_id of "15" requests .../wgy_notice/15.
     */
    private void getDataInfo() {
        new XRetrofitUtils.Builder()
                .setUrl("https://community.example/api/wgy_notice/"+work_id)
                .build()
                .AsynGet(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.e(result);
                        if(!TextUtils.isEmpty(result)){
                            Gson gson = new Gson();
                            communityAnnouncementInfoBean = gson.fromJson(result,CommunityAnnouncementInfoBean.class);
                            if(communityAnnouncementInfoBean != null){
                                initDataUI();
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

    private void initDataUI() {
        String title = communityAnnouncementInfoBean.getTitle();
        if(!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }

        CommunityAnnouncementInfoBean.BelongStreetBean street = communityAnnouncementInfoBean.getBelongStreet();
        // The street object can be absent. The address then becomes null, and the check below
        // leaves tv_address unchanged.
        String address = street != null ? street.getName() : null;
        if(!TextUtils.isEmpty(address)){
            tv_address.setText(address);
        }

        String date = communityAnnouncementInfoBean.getCreate_time();
        if(!TextUtils.isEmpty(date)){
            tv_date.setText(date);
        }

        String readCount = communityAnnouncementInfoBean.getRead_number();
        if(!TextUtils.isEmpty(readCount)){
            tv_read_count.setText(readCount);
        }

        String content = communityAnnouncementInfoBean.getContent();
        if(!TextUtils.isEmpty(content)){
            tv_content.setText(Html.fromHtml(content));
        }
    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    public void onMyItemClick(View view, int position) {

    }
}
