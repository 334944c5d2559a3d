/*
 * Holds one resident's detail record: ids linking resident, user and house, identity and
 * time-limit types, household count, house status, an IM account and nested resident,
 * extra-resident and address objects. All plain values are Strings and none are checked. The class
 * is Serializable, so the nested beans must be Serializable too for writing to succeed.
 */
package com.priderio.shequpro.bean;

import java.io.Serializable;

public class MailDetailBean implements Serializable{

    private String id;
    private String resident_id;                          //居民im
    private String user_id;                          //注册用户的ID
    private String house_id;                          //住宅ID
    private String identity_type;                          //人员属性 0-租户 1-业主 2-家人 3-其他 4-访客
    private String expire_type;                          //时效关系
    private String people;                          //户籍人口
    private String house_status;
    /**
     * count is a String, so any arithmetic on it needs parsing first, which fails on text that is
     * not a number.
     */
    private String count;                          //小区围栏内人员数量
    /**
     * The capitalized name gives the accessor pair getIM_account and setIM_account.
     */
    private String IM_account;
    /**
     * The other-resident object is separate from belongResident; the two may both be set or either
     * may be null.
     */
    private BelongResidentOtherBean belongResidentOther;

    public String getIM_account() {
        return IM_account;
    }

    public void setIM_account(String IM_account) {
        this.IM_account = IM_account;
    }

    public BelongResidentOtherBean getBelongResidentOther() {
        return belongResidentOther;
    }

    public void setBelongResidentOther(BelongResidentOtherBean belongResidentOther) {
        this.belongResidentOther = belongResidentOther;
    }

    /**
     * These two fields are declared among the methods, but Java field order does not matter, so
     * every field is available to every accessor.
     */
    private BelongResidentBean belongResident;
    /**
     * The address getter returns the stored instance, so a change through it alters this bean as
     * well.
     */
    private AddressBean address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResident_id() {
        return resident_id;
    }

    public void setResident_id(String resident_id) {
        this.resident_id = resident_id;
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

    public String getIdentity_type() {
        return identity_type;
    }

    public void setIdentity_type(String identity_type) {
        this.identity_type = identity_type;
    }

    public String getExpire_type() {
        return expire_type;
    }

    public void setExpire_type(String expire_type) {
        this.expire_type = expire_type;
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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public BelongResidentBean getBelongResident() {
        return belongResident;
    }

    public void setBelongResident(BelongResidentBean belongResident) {
        this.belongResident = belongResident;
    }

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }
}
