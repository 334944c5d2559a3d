/*
 * Serializable, read-only login result. With no setters, all four fields stay null unless a parser
 * fills them, so check token for null as well as for emptiness.
 */
package com.priderio.shequpro.bean;

import java.io.Serializable;

/**
 * 登录结果：token 为空时需先绑定手机号（id 为待绑定账号）；userSig/account 为 IM 登录信息
 */
public class LoginBean implements Serializable {
    private String token;
    private String id;
    private String userSig;
    private String account;

    public String getToken() {
        return token;
    }

    public String getId() {
        return id;
    }

    public String getUserSig() {
        return userSig;
    }

    public String getAccount() {
        return account;
    }
}
