/*
 * Keeps the running Application as a static instance. At startup it registers an Android log
 * adapter with Logger and initialises TUIKit with the app id from Constants.
 */
package com.priderio.shequpro.app;

import android.app.Application;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.priderio.shequpro.Constants;
import com.tencent.qcloud.tim.uikit.TUIKit;

public class App extends Application {

    private static App instance;

    /**
     * Returns null until onCreate has run.
     */
    public static App instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        TUIKit.init(this, Constants.TUIKIT_SDK_APPID);
    }
}
