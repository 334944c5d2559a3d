/*
 * Callback for a click on a list row, giving its position.
 */
package com.priderio.shequpro.widget;

import android.view.View;

/**
 * 列表条目点击
 */
public interface MyOnItemClickListener {
    void onMyItemClick(View view, int position);
}
