/*
 * Callback for a click on an item inside a nested list, giving both positions.
 */
package com.priderio.shequpro.widget;

import android.view.View;

/**
 * 嵌套列表中子条目的点击
 */
public interface MyOnItemChildClickListener {
    void onMyChildClick(View view, int parentPosition, int childPosition);
}
