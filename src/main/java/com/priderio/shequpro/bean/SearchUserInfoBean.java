/*
 * Read-only record of one person found by search; with no setters, every field stays null unless a
 * parser fills it. It carries the same personal fields as BelongResidentBean, plus marriage and
 * structure as in BelongResidentOtherBean. The linked houses come as HouseInfoBean items.
 */
package com.priderio.shequpro.bean;

import java.util.List;

/**
 * A person found by phone/ID card number (searchUserInfo), with the houses already linked to them.
 */
public class SearchUserInfoBean {

    /**
     * id and user_id are two distinct keys; do not swap one for the other.
     */
    private String id;
    private String user_id;
    private String nick_name;
    private String real_name;
    private String avatar;
    /**
     * Text, so compare it as a string.
     */
    private String gender;
    private String tel;
    private String nation;
    private String card_no;
    private String education;
    private String service_unit;
    private String position;
    private String face_photo;
    private String id_photo_front;
    private String id_photo_back;
    private String marriage;
    private String structure;
    /**
     * May be null or empty when no house is linked; check both before reading items.
     */
    private List<HouseInfoBean> my_house;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getTel() {
        return tel;
    }

    public String getNation() {
        return nation;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getEducation() {
        return education;
    }

    public String getService_unit() {
        return service_unit;
    }

    public String getPosition() {
        return position;
    }

    public String getFace_photo() {
        return face_photo;
    }

    public String getId_photo_front() {
        return id_photo_front;
    }

    public String getId_photo_back() {
        return id_photo_back;
    }

    public String getMarriage() {
        return marriage;
    }

    public String getStructure() {
        return structure;
    }

    public List<HouseInfoBean> getMy_house() {
        return my_house;
    }
}
