/*
 * Holds the call-state tags "0" through "6" as strings. PhoneMsgUtil.getInfo compares a message's
 * tag against these fields to choose its display text.
 */
package com.priderio.baselibrary.util;

public class PhoneContent {


    /**拨打电话*/
    public static String PHONE_CALL="0";
    /** 取消*/
    public static String PHONE_CANCLE="1";
    /** 拒绝*/
    public static String PHONE_REFUSE="2";
    /**未接通*/
    public static String PHONE_NOT_CONNECT="3";
    /**已接听*/
    public static String PHONE_ANSWERED="4";
    /**挂断*/
    public static String PHONE_HANG_UP="5";
    /**通话中*/
    public static String PHONE_CONVERSATIONING="6";

}
