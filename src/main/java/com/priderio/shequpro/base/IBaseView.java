package com.priderio.shequpro.base;

import android.os.Bundle;
import android.view.View;

/**
 * Hooks that BaseFragment calls in this order: bindLayout, initData, initView, doBusiness.
 * onWidgetClick receives only clicks that pass BaseFragment's repeat-click filter.
 */
public interface IBaseView extends View.OnClickListener {

    //初始化layout
    int bindLayout();

    //初始化View
    void initView(Bundle savedInstanceState, View contentView);

    //参数
    void initData(Bundle arguments);

    //初始化业务
    void doBusiness();

    //点击
    void onWidgetClick(View view);

}
