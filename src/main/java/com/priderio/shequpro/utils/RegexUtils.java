/*
 * Validates user input strings with regular expressions: mobile numbers, nicknames, passwords and
 * positive integers. Nickname length is checked with getTextCount, which counts a character as two
 * when it falls in the same CJK range that isChinese and the nickname regex use.
 */
package com.priderio.shequpro.utils;

public class RegexUtils {

    /*手机号 正则匹配*/
    public static boolean isMobileNo(String s) {
        if (!s.isEmpty()) {
            if (s.length() == 11) {
                // The number must be 1, then a digit 1–9, then nine more digits, so 13800000000
                // passes and 10000000000 fails on its second digit.
                String mRegex = "[1][123456789]\\d{9}";
                if (s.matches(mRegex)) {
                    return true;
                }

            }
        }
        return false;
    }
    /*昵称是否有效*/
    public static boolean isUserName(String s) {
        if(!s.matches("[A-Za-z0-9_\\-\\u4e00-\\u9fa5]+")){
            return false;
        }
        // The weighted length must be between 4 and 40, so "ab" counts 2 and fails, while two
        // Chinese characters count 4 and pass.
        if (getTextCount(s) < 4 || getTextCount(s) > 40) {
            return false;
        }

        return true;
    }

    /*密码 至少6位字母或数字 正则*/
    public static boolean isPasswordNo(String s) {
        String mRegex = "^[a-zA-Z0-9]{6,}$";
        return s.matches(mRegex);
    }

    /*正整数 正则匹配*/
    public static boolean isNumber(String s) {
        // Leading zeros are not allowed, so "0" and "007" fail while "7" passes, and there is no
        // sign or length limit.
        String mRegex = "[1-9]\\d*";
        return s.matches(mRegex);
    }

    /*计算字数 1个汉字计2, 其他字符计1*/
    public static Integer getTextCount(String text) {
        if (text == null) {
            return 0;
        } else {
            int count = 0;
            char[] c = text.toCharArray();

            for (int i = 0; i < c.length; i++) {
                if (isChinese(c[i])) {
                    count+=2;
                } else {
                    count++;
                }
            }
            return count;
        }
    }
    /*中文字符*/
    public static boolean isChinese(char a) {
        int v = (int) a;
        return (v >= 19968 && v <= 40869);
    }
}
