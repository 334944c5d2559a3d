/*
 * A Dialog subclass that only passes the context to Dialog.
 */
package com.priderio.shequpro.widget;

import android.app.Dialog;
import android.content.Context;

public class BottomDialog extends Dialog {
    public BottomDialog(Context context) {
        super(context);
    }

}
