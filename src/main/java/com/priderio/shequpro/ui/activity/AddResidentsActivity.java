/*
 * Add-resident screen that hosts a BasicInfoFragment and passes it the argument "tag" = "2". It
 * forwards every activity result to that fragment. doBusiness creates and commits the fragment, so
 * onActivityResult depends on doBusiness having run first.
 */
package com.priderio.shequpro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.ui.fragment.BasicInfoFragment;

public class AddResidentsActivity extends BaseActivity {
    private BasicInfoFragment basicInfoFragment;

    @Override
    public int bindLayout() {
        return R.layout.activity_add_residents;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {

    }

    @Override
    public void doBusiness() {
        initTitleBar(getResources().getString(R.string.add_resident));
        initFragment();
    }

    private void initFragment() {
        basicInfoFragment = new BasicInfoFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("tag", "2");
        // Arguments are attached before the transaction commits, so they are present when the
        // fragment is created.
        basicInfoFragment.setArguments(bundle);
        // Adds rather than replaces, so the fragment sits inside rl_add_residents_all alongside
        // whatever the layout already holds there.
        fragmentTransaction.add(R.id.rl_add_residents_all, basicInfoFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment by hand, so requests it started come back to it;
        // basicInfoFragment is assigned only in initFragment.
        basicInfoFragment.onActivityResult(requestCode, resultCode, data);
    }
}
