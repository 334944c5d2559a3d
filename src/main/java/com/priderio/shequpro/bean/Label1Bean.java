/*
 * Id-name pair with plain getters and setters; both are strings, so compare ids with equals.
 */
package com.priderio.shequpro.bean;

/**
 * 字典项
 */
public class Label1Bean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
