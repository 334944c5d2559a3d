/*
 * Generic page wrapper: data stays null unless filled, so check it before iterating.
 */
package com.priderio.shequpro.bean;

import java.util.List;

/**
 * 分页列表：data = {"data":[...]}
 */
public class BaseListBean<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
