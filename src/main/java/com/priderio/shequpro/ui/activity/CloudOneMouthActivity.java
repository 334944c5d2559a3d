/*
 * Shows two pages in a ViewPager with two tabs above them, "untreated" and "processed". Each page
 * is a CloudOneMouthListFragment whose "tag" argument is "0" or "1". A tab click stores its index
 * in tag, updates which tab looks selected and moves the pager. A swipe reaches setTextSel through
 * onPageSelected. Both paths depend on page index 0 matching tv_untreated and index 1 matching
 * tv_processed.
 */
package com.priderio.shequpro.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.priderio.shequpro.R;
import com.priderio.shequpro.adapter.MyPagerAdapter;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.ui.fragment.CloudOneMouthListFragment;

import java.util.ArrayList;

public class CloudOneMouthActivity extends BaseActivity {

    private LinearLayout ll_back;
    private ViewPager vp;
    private TextView tv_untreated,tv_processed;

    /**
     * Holds the page index set by a tab click: 0 for untreated, 1 for processed. Swiping does not
     * change it, so it can differ from the pager's current page.
     */
    private int tag = 0;

    @Override
    public int bindLayout() {
        return R.layout.activity_cloud_one_mouth;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        ll_back = fvbi(R.id.ll_back);
        vp = fvbi(R.id.vp);
        tv_untreated = fvbi(R.id.tv_untreated);
        tv_processed = fvbi(R.id.tv_processed);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void doBusiness() {
        setTopUI();
        setViewPager();
        ll_back.setOnClickListener(this);
        tv_untreated.setOnClickListener(this);
        tv_processed.setOnClickListener(this);

    }

    private void setViewPager() {

        // The order of the add calls fixes the page order. The fragment with "tag" = "0" becomes
        // page 0, matching index 0 for tv_untreated in setTextSel.
        ArrayList<Fragment> list = new ArrayList<>();
        Bundle bundle01 = new Bundle();
        bundle01.putString("tag","0");
        CloudOneMouthListFragment cloudOneMouthListFragment01 = new CloudOneMouthListFragment();
        cloudOneMouthListFragment01.setArguments(bundle01);

        Bundle bundle02 = new Bundle();
        bundle02.putString("tag","1");
        CloudOneMouthListFragment cloudOneMouthListFragment02 = new CloudOneMouthListFragment();
        cloudOneMouthListFragment02.setArguments(bundle02);

        list.add(cloudOneMouthListFragment01);
        list.add(cloudOneMouthListFragment02);

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(),list);
        vp.setAdapter(adapter);
        // tag starts at 0, so the first page opens. setTextSel is called directly here because the
        // page-change listener is only registered below and does not see this first selection.
        vp.setCurrentItem(tag);
        setTextSel(tag);

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                    setTextSel(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Positions 0 and 1 each select exactly one tab, and any other position deselects both. For
     * example, position 1 sets tv_untreated to false and tv_processed to true.
     */
    private void setTextSel(int position) {
        tv_untreated.setSelected(position == 0);
        tv_processed.setSelected(position == 1);
    }

    @Override
    public void onWidgetClick(View view) {
        // A tab click sets tag, then the tab state, then the pager. When the page actually
        // changes, setCurrentItem also fires onPageSelected, which calls setTextSel again with the
        // same index and leaves the state the same.
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_untreated:  //未处理
                tag = 0;
                setTextSel(tag);
                vp.setCurrentItem(tag);
                break;
            case R.id.tv_processed:  //已处理
                tag = 1;
                setTextSel(tag);
                vp.setCurrentItem(tag);
                break;
        }
    }
}
