/*
 * Holds eleven option lists, all of the same Label1Bean element type, for fields such as
 * education, marriage, nation, house status and identity type. Because every list has one element
 * type, code that reads one list can handle any of them in the same way. Each list is stored and
 * returned as given, so a list never set reads back as null.
 */
package com.priderio.shequpro.bean;

import java.util.List;

public class MailInfoDataDictionaries {

    /**
     * Unlike LoginUserBean, no getter here swaps null for an empty value, so callers iterating a
     * list must check it first.
     */
    private List<Label1Bean> education;
    private List<Label1Bean> label1;
    private List<Label1Bean> structure;
    private List<Label1Bean> marriage;
    /**
     * people, house_status, identity_type and expire_type share names with String fields in
     * HouseInfoBean and MailDetailBean.
     */
    private List<Label1Bean> people;
    private List<Label1Bean> house_status;
    /**
     * house_property_type has the same element type as the rest; only its name sets it apart from
     * house_status.
     */
    private List<Label1Bean> house_property_type;
    private List<Label1Bean> identity_type;
    private List<Label1Bean> expire_type;
    private List<Label1Bean> status;
    /**
     * nation is the last of the eleven lists; adding a list means a new field plus its own getter
     * and setter.
     */
    private List<Label1Bean> nation;

    public List<Label1Bean> getEducation() {
        return education;
    }

    public void setEducation(List<Label1Bean> education) {
        this.education = education;
    }

    public List<Label1Bean> getLabel1() {
        return label1;
    }

    public void setLabel1(List<Label1Bean> label1) {
        this.label1 = label1;
    }

    public List<Label1Bean> getStructure() {
        return structure;
    }

    public void setStructure(List<Label1Bean> structure) {
        this.structure = structure;
    }

    public List<Label1Bean> getMarriage() {
        return marriage;
    }

    public void setMarriage(List<Label1Bean> marriage) {
        this.marriage = marriage;
    }

    public List<Label1Bean> getPeople() {
        return people;
    }

    public void setPeople(List<Label1Bean> people) {
        this.people = people;
    }

    public List<Label1Bean> getHouse_status() {
        return house_status;
    }

    public void setHouse_status(List<Label1Bean> house_status) {
        this.house_status = house_status;
    }

    public List<Label1Bean> getHouse_property_type() {
        return house_property_type;
    }

    public void setHouse_property_type(List<Label1Bean> house_property_type) {
        this.house_property_type = house_property_type;
    }

    public List<Label1Bean> getIdentity_type() {
        return identity_type;
    }

    public void setIdentity_type(List<Label1Bean> identity_type) {
        this.identity_type = identity_type;
    }

    public List<Label1Bean> getExpire_type() {
        return expire_type;
    }

    public void setExpire_type(List<Label1Bean> expire_type) {
        this.expire_type = expire_type;
    }

    public List<Label1Bean> getStatus() {
        return status;
    }

    public void setStatus(List<Label1Bean> status) {
        this.status = status;
    }

    public List<Label1Bean> getNation() {
        return nation;
    }

    public void setNation(List<Label1Bean> nation) {
        this.nation = nation;
    }
}
