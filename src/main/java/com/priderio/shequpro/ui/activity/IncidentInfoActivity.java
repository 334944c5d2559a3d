/*
 * Shows the incident report screen: it sets the title, shows a styled submit button in the title
 * bar and keeps the soft keyboard from resizing the layout.
 */
package com.priderio.shequpro.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseActivity;

public class IncidentInfoActivity extends BaseActivity {

    private TextView tv_right_second;

    @Override
    public int bindLayout() {
        return R.layout.activity_incident_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied again on every start: with ADJUST_PAN the window pans to keep the focused field
        // visible instead of being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        tv_right_second = fvbi(R.id.tv_right_second);
    }

    @Override
    public void doBusiness() {
        initTitleBar(getResources().getString(R.string.incident_reporting));

        tv_right_second.setVisibility(View.VISIBLE);
        tv_right_second.setTextColor(getResources().getColor(R.color.color_44C87F));
        tv_right_second.setText(getResources().getString(R.string.submit));
        tv_right_second.setBackgroundResource(R.drawable.whilte_radius_2_shape);

    }

    @Override
    public void onWidgetClick(View view) {

    }

}
