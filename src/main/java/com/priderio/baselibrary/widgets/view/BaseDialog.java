/*
 * A Dialog whose layout is fixed when it is built: the constructor applies the given theme, then
 * sets the layout resource as the content view.
 */
package com.priderio.baselibrary.widgets.view;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

public class BaseDialog extends Dialog {
    /**
     * Records the layout resource id that was passed to the constructor.
     */
    private int res=0;

    /**
     *
     * @param context
     * @param theme
     * @param res 对话框的布局资源
     */
    public BaseDialog(@NonNull Context context, int theme, int res) {
        super(context, theme);
        this.setContentView(res);
        this.res=res;
    }

}
