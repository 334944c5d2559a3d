/*
 * Read-only profile holding nickname, name and avatar as strings, each null until a parser fills
 * it.
 */
package com.priderio.shequpro.bean;

/**
 * 个人信息
 */
public class UserInfoBean {
    private String nick_name;
    private String name;
    private String avatar;

    public String getNick_name() {
        return nick_name;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
