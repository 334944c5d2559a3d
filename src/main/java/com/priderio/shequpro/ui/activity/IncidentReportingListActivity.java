/*
 * Shows a vertical list of incident reports and opens the incident detail screen when a row is
 * tapped. The BaseActivity hooks look up the RecyclerView in initView, and doBusiness then sets
 * the title and builds the list, so initList relies on initView having run first. The activity
 * registers itself as the adapter's item-click listener, so every tap comes back to onMyItemClick.
 */
package com.priderio.shequpro.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.IncidentReportingListAdapter;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.widget.MyOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class IncidentReportingListActivity extends BaseActivity implements MyOnItemClickListener {
    private RecyclerView rv_incident_reporting_list;
    private IncidentReportingListAdapter adapter;
    @Override
    public int bindLayout() {
        return R.layout.activity_incident_reporting;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        rv_incident_reporting_list = fvbi(R.id.rv_incident_reporting_list);
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void doBusiness() {
        initTitleBar(getResources().getString(R.string.incident_reporting));

        initList();
    }

    @Override
    public void onWidgetClick(View view) {

    }

    private void initList() {
        // The rows come from four identical fixed strings built here, so the screen always shows
        // four entries and loads nothing from storage or the network.
        List<String> list = new ArrayList<>();
        list.add("121");
        list.add("121");
        list.add("121");
        list.add("121");

        adapter = new IncidentReportingListAdapter(this,list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_incident_reporting_list.setLayoutManager(linearLayoutManager);
        rv_incident_reporting_list.setAdapter(adapter);

        // Set after the adapter is attached, so taps on any row reach onMyItemClick through this
        // activity.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onMyItemClick(View view, int position) {
        // The tapped position is not used and nothing is passed along, so each row opens the same
        // detail screen.
        toClass(this,IncidentInfoActivity.class);
    }
}
