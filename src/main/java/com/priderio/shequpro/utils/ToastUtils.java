/*
 * Shows short toasts through the application context from App.instance(), so the App must exist
 * before any call. Both overloads share one static Toast: the old toast is cancelled before a new
 * one is made, so a new message replaces the one on screen and does not queue behind it.
 */
package com.priderio.shequpro.utils;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.priderio.shequpro.app.App;

public class ToastUtils {


    /**
     * The last toast shown, which is null only before the first call.
     */
    private static Toast toast;

    /**
     * Displays the appMessage.
     * Parameter provided is String.
     */
    public static void showMessage(String appMessage) {
        if (toast == null) {
            toast = Toast.makeText(App.instance().getApplicationContext(), appMessage, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.cancel();
            toast = Toast.makeText(App.instance().getApplicationContext(), appMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Displays the appMessage.
     * Parameter provided is int(messageId). So search appMessage in strings.xml
     */
    public static void showMessage(int appMessage) {
        Context context = App.instance().getApplicationContext();
        String message = "";
        // An id of zero or below, or an id missing from the resources, leaves the message empty,
        // and the empty toast is still shown.
        if (appMessage > 0) {
            try {
                message = context.getResources().getString(appMessage);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.cancel();
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
