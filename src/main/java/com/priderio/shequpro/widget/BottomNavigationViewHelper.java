/*
 * Turns off the bottom navigation bar's shifting mode by using reflection to write false into the
 * menu view's private mShiftingMode field. It then sets each item's checked state again so the
 * items redraw under the new mode. If the field does not exist, both exceptions are swallowed and
 * the view is left as it was.
 */
package com.priderio.shequpro.widget;

import android.annotation.SuppressLint;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;

/**
 * 去除图标自动移动
 */

public class BottomNavigationViewHelper {

    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        //去除移动
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // The field is looked up on the runtime class of the view's first child, which was
            // cast to BottomNavigationMenuView.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Access is turned off again after the write, and the false value stays in place.
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                // 重新设置选中状态以刷新条目
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }

    }
}
