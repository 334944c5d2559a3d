/*
 * Shows a "change identity" screen with a title and a vertical list. initView binds the title and
 * the RecyclerView, and doBusiness then sets the title, makes the status bar white and fills the
 * list. On API 19 and above, onStart also adds the translucent status bar and navigation bar flags
 * to the window.
 */
package com.priderio.shequpro.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.ChooseIdentityParentAdapter;
import com.priderio.shequpro.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择我的身份
 */
public class ChooseIdentitySecActivity extends BaseActivity {

    private TextView tv_title;
    private RecyclerView rv_choose_identity;

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen returns to the foreground, so these flags are added
        // again every time, and adding a flag that is already set changes nothing. The version
        // check keeps the calls off devices older than KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//透明导航栏

        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_choose_identity_sec;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        tv_title = findViewById(R.id.tv_title);
        rv_choose_identity = findViewById(R.id.rv_choose_identity);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void doBusiness() {
        // tv_title and rv_choose_identity are null until initView has assigned them, so this code
        // must run after initView.
        tv_title.setText(getResources().getString(R.string.change_identity));
        setWindowStatusBarColor(R.color.white);

        initList();
    }

    /**
     * The list holds five copies of the same literal, so the adapter gets exactly five rows. The
     * vertical, non-reversed LinearLayoutManager stacks them from top to bottom.
     */
    private void initList() {
        List<String> list = new ArrayList<>();
        list.add("1212");
        list.add("1212");
        list.add("1212");
        list.add("1212");
        list.add("1212");

        ChooseIdentityParentAdapter adapter = new ChooseIdentityParentAdapter(this,list);
        rv_choose_identity.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        rv_choose_identity.setAdapter(adapter);
    }

    @Override
    public void onWidgetClick(View view) {

    }
}
