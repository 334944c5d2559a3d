/*
 * Serializable record of one booking, filled by a JSON parser or the setters. Every field is a
 * String with a plain getter and setter, so the record can be put into an Android Bundle whole and
 * read back as it was.
 */
package com.priderio.shequpro.bean;

import java.io.Serializable;

/**
 * A resident's booking (微云报名); handle 0 untreated, 1 processed. Travels to BookingActivity in a Bundle.
 */
public class BookingBean implements Serializable {

    private String id;
    private String sign_up_time;
    /**
     * options and content are kept as delivered, with no parsing done here.
     */
    private String options;
    /**
     * The house is a single string here, not a nested AddressBean as MailListBean uses.
     */
    private String house_snapshot;
    /**
     * real_name, tel, avatar and gender copy the resident's details flat into the booking instead
     * of nesting a BelongResidentBean.
     */
    private String real_name;
    private String tel;
    /**
     * handle stays text: compare it with "0" or "1" as strings, and a null value matches neither.
     */
    private String handle;
    private String content;
    private String avatar;
    private String gender;
    private String village;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSign_up_time() {
        return sign_up_time;
    }

    public void setSign_up_time(String sign_up_time) {
        this.sign_up_time = sign_up_time;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getHouse_snapshot() {
        return house_snapshot;
    }

    public void setHouse_snapshot(String house_snapshot) {
        this.house_snapshot = house_snapshot;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }
}
