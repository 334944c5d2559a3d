/*
 * Returns the application label as text, or "" when App.instance() is still null.
 */
package com.priderio.shequpro.utils;

import com.priderio.shequpro.app.App;

public class CommonUtils {

    /** 应用名称 */
    public static String getAppName() {
        App app = App.instance();
        return app == null ? "" : app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }
}
