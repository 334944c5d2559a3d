/*
 * Formats a Date as short display text relative to now, and picks a greeting from the current
 * hour. The millisecond constants count a month as 31 days.
 */
package com.priderio.shequpro.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间没有格式化的时候，处理方法
 */
public class MyTimeUtils {
    /**
     * 分钟的毫秒数
     */
    private static final long minute = 60 * 1000;
    /**
     * 小时的毫秒数
     */
    private static final long hour = 60 * minute;
    /**
     * 天的毫秒数
     */
    private static final long day = 24 * hour;
    /**
     * 月的毫秒数
     */
    private static final long month = 31 * day;
    /**
     * 年的毫秒数
     */
    private static final long year = 12 * month;

    /**
     * 日期格式化为指定字符串
     */
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";
    /**
     * 日期格式化为指定字符串
     */
    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";

    /**
     * 功能描述:返回文字描述的日期
     */
    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return null;
        }
        long diff = new Date().getTime() - date.getTime();
        // Anything under a day old, including future dates whose difference is negative, shows as
        // a time of day, or as 刚刚 when under a minute.
        if (diff <= month && diff < day) {
            if (diff > minute) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int shi = calendar.get(Calendar.HOUR_OF_DAY);
                int fen = calendar.get(Calendar.MINUTE);
                String fenString = fen + "";
                if (fen == 0) {
                    fenString = "00";
                }
                // Minutes are padded to two digits but hours are not: 9:05 gives fen 5, so the
                // text is "9:05".
                if (fen < 10) {
                    fenString = "0" + fen;
                }
                return shi + ":" + fenString;
            }
            return "刚刚";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "年" + month + "月" + day + "日";
    }

    //根据当前时间返回问候语
    public static String getTimeDescribe() {
        Date date = new Date();
        // The checks run in order, so at 12:30 getHours() is 12, fails the first test and returns
        // 中午好.
        return date.getHours() < 11 ? "早上好" : date.getHours() < 13 ? "中午好"
                : date.getHours() < 18 ? "下午好" : date.getHours() < 24 ? "晚上好"
                : "";
    }
}
