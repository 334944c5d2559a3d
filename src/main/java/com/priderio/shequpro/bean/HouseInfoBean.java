/*
 * Holds one house binding record: ids linking user, house, resident and village, its identity,
 * status and time range, plus a nested address. Every value except the address is kept as a
 * String, so no number, flag or time is parsed or checked here. The class is Serializable, and
 * toString lists every field for logging.
 */
package com.priderio.shequpro.bean;

import java.io.Serializable;

/**
 * Serialization only works when the nested AddressBean is Serializable as well; a non-null address
 * of a type that is not would make writing fail with NotSerializableException.
 */
public class HouseInfoBean implements Serializable {

    /**
     * my_house_id and id are separate fields; no code here derives one from the other.
     */
    private String my_house_id;
    private String id;
    private String user_id;
    private String house_id;
    private String resident_id;
    private String identity_type;
    private String status;
    private String expire_type;
    /**
     * start_time and end_time are raw strings, so comparing or sorting them needs parsing by the
     * caller.
     */
    private String start_time;
    private String end_time;
    /**
     * is_default and is_other_bind are string flags, not booleans, so callers compare text values
     * rather than test true or false.
     */
    private String is_default;
    private String is_other_bind;
    private String village_id;
    private String people;
    private String house_status;
    /**
     * The address is the only nested object; its getter returns the same instance, so changes made
     * through it show up in this bean.
     */
    private AddressBean address;
    private String village_name;
    /**
     * property_type is declared last, but its accessors sit right after those of my_house_id.
     */
    private String property_type;

    public String getMy_house_id() {
        return my_house_id;
    }

    public void setMy_house_id(String my_house_id) {
        this.my_house_id = my_house_id;
    }

    public String getProperty_type() {
        return property_type;
    }

    public void setProperty_type(String property_type) {
        this.property_type = property_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getResident_id() {
        return resident_id;
    }

    public void setResident_id(String resident_id) {
        this.resident_id = resident_id;
    }

    public String getIdentity_type() {
        return identity_type;
    }

    public void setIdentity_type(String identity_type) {
        this.identity_type = identity_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpire_type() {
        return expire_type;
    }

    public void setExpire_type(String expire_type) {
        this.expire_type = expire_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getIs_other_bind() {
        return is_other_bind;
    }

    public void setIs_other_bind(String is_other_bind) {
        this.is_other_bind = is_other_bind;
    }

    public String getVillage_id() {
        return village_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getHouse_status() {
        return house_status;
    }

    public void setHouse_status(String house_status) {
        this.house_status = house_status;
    }

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    /**
     * Builds the text by plain concatenation: string fields are wrapped in single quotes and the
     * address uses its own toString without quotes. A null field prints as null, so a bean with
     * only id set to 7 starts HouseInfoBean{my_house_id='null', id='7', user_id='null', and ends
     * with address=null.
     */
    @Override
    public String toString() {
        return "HouseInfoBean{" +
                "my_house_id='" + my_house_id + '\'' +
                ", id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", house_id='" + house_id + '\'' +
                ", resident_id='" + resident_id + '\'' +
                ", identity_type='" + identity_type + '\'' +
                ", status='" + status + '\'' +
                ", expire_type='" + expire_type + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", is_default='" + is_default + '\'' +
                ", is_other_bind='" + is_other_bind + '\'' +
                ", village_id='" + village_id + '\'' +
                ", people='" + people + '\'' +
                ", house_status='" + house_status + '\'' +
                ", address=" + address +
                ", village_name='" + village_name + '\'' +
                ", property_type='" + property_type + '\'' +
                '}';
    }


}
