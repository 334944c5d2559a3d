/*
 * Plain serializable holder of one house address, filled by a JSON parser or by the setters. Each
 * getter returns exactly what was last set, or null until then. Being Serializable, it can be put
 * whole into an Android Bundle or Intent.
 */
package com.priderio.shequpro.bean;

import java.io.Serializable;

/**
 * 房屋地址：街道 s、社区 c、小区 v 的 id 与名称，楼栋、单元、房号
 */
public class AddressBean implements Serializable {
    /**
     * The ids pair with the names (s_id with s_name, c_id with c_name, v_id with v_name). All of
     * them are held as strings, so ids keep their exact text.
     */
    private String s_id;
    private String s_name;
    private String c_id;
    private String c_name;
    private String v_id;
    private String v_name;
    /**
     * Building, unit and house carry names only, with no id field beside them.
     */
    private String b_name;
    private String u_name;
    private String h_name;

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public String getV_id() {
        return v_id;
    }

    public void setV_id(String v_id) {
        this.v_id = v_id;
    }

    public String getV_name() {
        return v_name;
    }

    public void setV_name(String v_name) {
        this.v_name = v_name;
    }

    public String getB_name() {
        return b_name;
    }

    public void setB_name(String b_name) {
        this.b_name = b_name;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getH_name() {
        return h_name;
    }

    public void setH_name(String h_name) {
        this.h_name = h_name;
    }
}
