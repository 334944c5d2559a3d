/*
 * App-wide shared values. It holds mutable static state for the current call and chat, which is
 * the call message, the calling flag, the chat id and the login code. It also holds fixed strings
 * named after user, login and room fields, and numeric video settings: the beauty style ids, the
 * bitrate for each resolution and the frame rate.
 */
package com.priderio.shequpro;

import com.priderio.baselibrary.bean.PhoneMsgBean;
import com.priderio.shequpro.bean.MailInfoDataDictionaries;

public class Constants {
    /**
     * These are plain static fields, so any class can read or replace them. They keep their values
     * only for as long as the process lives.
     */
    public static MailInfoDataDictionaries mailInfoDataDictionaries;
    public static PhoneMsgBean PHONE_MSG_BEAN;
    /**
     * Starts false until some code sets it.
     */
    public static boolean IS_CALLING=false;

    public static final String BASE_URL = "";
    public final static boolean DEBUG = true;
    /**
     * These have the same string values as PhoneContent.PHONE_CALL ("0") and PHONE_CANCLE ("1").
     */
    public static final String CALL_PHONE = "0";
    public static final String REFUCE_PHONE = "1";
    public static String CHAT_ID = "";
    public static String WECHAT_CODE = "";
    public static final String WX_APPID = "YOUR_WX_APPID"; //微信

    public final static String USER_NAME = "user_name";
    public static final String ACCOUNT = "account";
    public static final String PWD = "password";
    public static final String ICON_URL = "icon_url";
    public static final String ROLE_TYPE = "role_type";
    public static final String USERINFO = "userInfo";
    public static final String LOGOUT = "logout";

    public static final String ROOM = "room";
    public static final String AUTO_LOGIN = "auto_login";
    public static final String ROOM_ID = "room_id";

    public final static String CHAT_INFO = "chatInfo";


    // 腾讯云
    public static final String USER_ID = "3";
    public static final int TUIKIT_SDK_APPID = 0;
    public static final String USER_SIG = "YOUR_USER_SIG";
    public static final String CUSTOM_VIDEO = "custom_video";


    /**
     * Beauty style ids: 0 is smooth and 1 is natural.
     */
    public static final int BEAUTY_STYLE_SMOOTH = 0;//光滑磨皮
    public static final int BEAUTY_STYLE_NATURE = 1;//自然磨皮


    /**
     * There is one bitrate per named resolution. The values rise with size (400, 900, 1200, 1500),
     * and 550 is used for RTC.
     */
    public static final int RTC_VIDEO_BITRATE = 550;
    public static final int LIVE_270_480_VIDEO_BITRATE = 400;
    public static final int LIVE_360_640_VIDEO_BITRATE = 900;
    public static final int LIVE_540_960_VIDEO_BITRATE = 1200;
    public static final int LIVE_720_1280_VIDEO_BITRATE = 1500;
    /**
     * Fixed frame rate of 15 that goes with the bitrates above.
     */
    public static final int VIDEO_FPS = 15;
}
