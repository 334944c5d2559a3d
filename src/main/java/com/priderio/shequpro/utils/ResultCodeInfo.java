/*
 * Integer request and result codes for the WeChat call and its callback.
 */
package com.priderio.shequpro.utils;

public class ResultCodeInfo {
    /*微信*/
    /*请求*/
    public static final int WECHAT_REQUEST = 1000;
    /*回调*/
    public static final int WECHAT_RESULT = 1001;
}
