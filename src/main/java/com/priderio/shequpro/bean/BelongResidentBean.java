/*
 * Serializable record of one resident's personal details, built by a JSON parser or through its
 * setters. It is nested inside DataCollectionAuditListBean and MailListBean. Every field is a
 * String with a getter and a setter, except nick_name, which has a setter only. Each getter
 * returns what was last set, or null.
 */
package com.priderio.shequpro.bean;

import java.io.Serializable;

/**
 * The resident's personal data (gender "1" = male).
 */
public class BelongResidentBean implements Serializable {

    /**
     * avatar and face_photo are two separate image fields; neither is derived from the other, so
     * changing one leaves the other as it was.
     */
    private String avatar;
    private String real_name;
    private String nick_name;
    private String tel;
    /**
     * Held as text, so test it with "1".equals(gender), which also copes with a null value.
     */
    private String gender;
    private String face_photo;
    private String education;
    private String position;
    /**
     * The card's front and back are stored as two independent strings; setting one does not touch
     * the other.
     */
    private String id_photo_front;
    private String id_photo_back;
    private String nation;
    /**
     * The card number is a String, so no digit or letter in it is lost to a numeric conversion.
     */
    private String card_no;
    private String service_unit;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFace_photo() {
        return face_photo;
    }

    public void setFace_photo(String face_photo) {
        this.face_photo = face_photo;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getId_photo_front() {
        return id_photo_front;
    }

    public void setId_photo_front(String id_photo_front) {
        this.id_photo_front = id_photo_front;
    }

    public String getId_photo_back() {
        return id_photo_back;
    }

    public void setId_photo_back(String id_photo_back) {
        this.id_photo_back = id_photo_back;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getService_unit() {
        return service_unit;
    }

    public void setService_unit(String service_unit) {
        this.service_unit = service_unit;
    }
}
