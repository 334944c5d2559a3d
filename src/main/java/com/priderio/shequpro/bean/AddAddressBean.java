/*
 * Holds the house details that a form collects. It is filled through setters only and serialised
 * by Gson into the JSON that is sent.
 */
package com.priderio.shequpro.bean;

/**
 * 提交的房屋信息（Gson 转为 JSON 发送）
 */
public class AddAddressBean {
    /**
     * With no getters, only Gson reads these fields. Its default naming uses them as the JSON
     * keys, so renaming a field changes the key that is sent.
     */
    private String street_id;
    private String community_id;
    private String village_id;
    private String building;
    private String unit;
    private String house_name;
    private String property_type;
    private String house_status;
    private String people;
    private String identity_type;
    private String expire_type;
    /**
     * Every value, ids and times included, is a String, and no setter checks or converts what it
     * is given.
     */
    private String start_time;
    private String end_time;
    private String my_house_id;

    /**
     * Fields left unset stay null, and a default Gson leaves nulls out of the JSON.
     */
    public void setStreet_id(String street_id) {
        this.street_id = street_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setHouse_name(String house_name) {
        this.house_name = house_name;
    }

    public void setProperty_type(String property_type) {
        this.property_type = property_type;
    }

    public void setHouse_status(String house_status) {
        this.house_status = house_status;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public void setIdentity_type(String identity_type) {
        this.identity_type = identity_type;
    }

    public void setExpire_type(String expire_type) {
        this.expire_type = expire_type;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setMy_house_id(String my_house_id) {
        this.my_house_id = my_house_id;
    }
}
