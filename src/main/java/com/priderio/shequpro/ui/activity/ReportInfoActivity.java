/*
 * Shows the report info screen with its title and a grid of event photos, and hides the user info
 * tag. The grid uses EventPhotoListAdapter with a vertical GridLayoutManager of four columns.
 */
package com.priderio.shequpro.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.EventPhotoListAdapter;
import com.priderio.shequpro.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ReportInfoActivity extends BaseActivity{
    private RecyclerView rv_event_photo;

    @Override
    public int bindLayout() {
        return R.layout.activity_report_info;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        rv_event_photo = fvbi(R.id.rv_event_photo);
        fvbi(R.id.iv_user_info_tag).setVisibility(View.GONE);
    }

    @Override
    public void doBusiness() {
        initTitleBar(getResources().getString(R.string.report_info));
        initEventPhoto();
    }

    private void initEventPhoto() {
        // Eight identical entries, so the four-column grid lays them out in two full rows.
        List<String> list = new ArrayList<>();
        list.add("1212");
        list.add("1212");
        list.add("1212");
        list.add("1212");
        list.add("1212");
        list.add("1212");
        list.add("1212");
        list.add("1212");
        EventPhotoListAdapter adapter = new EventPhotoListAdapter(this,list);
        // The span count of 4 sets the number of columns; with the vertical orientation, extra
        // items wrap into new rows that scroll down.
        GridLayoutManager layoutManager =new GridLayoutManager(this,4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rv_event_photo.setAdapter(adapter);
        rv_event_photo.setLayoutManager(layoutManager);
    }

    @Override
    public void onWidgetClick(View view) {

    }

}
