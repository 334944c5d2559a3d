/*
 * Read-only wrapper of one id string, null until a parser fills it.
 */
package com.priderio.shequpro.bean;

/**
 * 设备注册结果
 */
public class RegistResultBean {
    private String id;

    public String getId() {
        return id;
    }
}
