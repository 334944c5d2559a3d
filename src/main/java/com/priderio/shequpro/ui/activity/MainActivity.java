/*
 * Hosts three tab fragments in one container and switches by showing one and hiding the rest, so
 * each keeps its views and state once created. Fragments are created on first selection and
 * tagged; initView recovers any the fragment manager restored after recreation, and doBusiness,
 * which relies on that array being filled first, reopens the tab that was visible, or home.
 * Results of activities started from here reach every created fragment.
 */
package com.priderio.shequpro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.ui.fragment.HomeFragment;
import com.priderio.shequpro.ui.fragment.MessageFragment;
import com.priderio.shequpro.ui.fragment.MineFragment;
import com.priderio.shequpro.widget.BottomNavigationViewHelper;

/**
 * 主页：首页、消息、我的三个标签，切换时显示/隐藏（各 Fragment 的 onHiddenChanged 会被调用）。
 */
public class MainActivity extends BaseActivity {

    /**
     * Index order is shared with the menu mapping in onNavigationItemSelected and the constructors
     * in showFragment; reordering one means reordering all.
     */
    private static final String[] TAGS = {"home", "message", "mine"};
    private final Fragment[] fragments = new Fragment[TAGS.length];
    private BottomNavigationView bnv_main;

    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        bnv_main = fvbi(R.id.bnv_main);
        // 重建时沿用已恢复的 Fragment
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag(TAGS[i]);
        }
    }

    @Override
    public void doBusiness() {
        bnv_main.inflateMenu(R.menu.main_bottom_menu);
        bnv_main.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        BottomNavigationViewHelper.disableShiftMode(bnv_main);
        bnv_main.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                // Any item other than message or mine falls back to index 0, home.
                showFragment(id == R.id.navigation_message ? 1 : id == R.id.navigation_mine ? 2 : 0);
                return true;
            }
        });
        // On a fresh start every slot is null and home is shown; after recreation the last
        // restored fragment that is not hidden wins.
        int index = 0;
        for (int i = 0; i < TAGS.length; i++) {
            if (fragments[i] != null && !fragments[i].isHidden()) {
                index = i;
            }
        }
        showFragment(index);
    }

    private void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            if (i == index) {
                if (fragments[i] == null) {
                    // Created lazily, so a tab never opened has no fragment and is skipped by
                    // hiding and result forwarding.
                    fragments[i] = i == 0 ? new HomeFragment() : i == 1 ? new MessageFragment() : new MineFragment();
                    transaction.add(R.id.fl_main_content, fragments[i], TAGS[i]);
                } else {
                    transaction.show(fragments[i]);
                }
            } else if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        // Allows the commit even after state has been saved, accepting that such a switch can be
        // lost if the activity is then restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onWidgetClick(View view) {

    }

    /**
     * 切换身份等由 Fragment 发起、经 Activity 启动的页面，结果转给各 Fragment。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hidden fragments receive the result too, so each must filter by requestCode.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
