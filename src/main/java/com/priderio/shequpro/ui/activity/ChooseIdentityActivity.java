/*
 * Role picker with two choices, grid member or doctor. Either tap stores the matching CommonString
 * sign through CommonData.setIdentity, sets CHANGE_RESULT, starts MainActivity and closes this
 * screen.
 */
package com.priderio.shequpro.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.common.CommonString;

public class ChooseIdentityActivity extends BaseActivity {
    private TextView tv_grid_manager, tv_doctor;
    /**
     * The same result code is set for both choices, so the chosen role has to be read from
     * CommonData.
     */
    private static final int CHANGE_RESULT = 0x29f;

    @Override
    public int bindLayout() {
        return R.layout.activity_choose_identity;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Translucent status and navigation flags need API 19 or later, so older devices keep
        // opaque bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        tv_grid_manager = fvbi(R.id.tv_grid_manager);
        tv_doctor = fvbi(R.id.tv_doctor);
    }

    @Override
    public void doBusiness() {
        setCHAT_SWITCH(false);
        tv_grid_manager.setOnClickListener(this);
        tv_doctor.setOnClickListener(this);
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_grid_manager:
                // The identity is saved before MainActivity is started, so it is already stored
                // when that screen opens.
                CommonData.setIdentity(CommonString.GridMemberSign);
                setResult(CHANGE_RESULT);
                toClass(this, MainActivity.class);
                finish();
                break;
            case R.id.tv_doctor:
                CommonData.setIdentity(CommonString.DoctorSign);
                setResult(CHANGE_RESULT);
                toClass(this, MainActivity.class);
                finish();
                break;
        }
    }
}
