/*
 * Carries one video-call signal that BaseActivity decodes with Gson from a custom IM message's
 * bytes. It is Serializable, so it can travel as an Intent extra to PhoneActivity.
 */
package com.priderio.baselibrary.bean;

import java.io.Serializable;

/**
 * 视频通话信令：tag 见 PhoneContent，发起方的 IM 账号、姓名、头像与房间号
 */
public class PhoneMsgBean implements Serializable {
    private String tag;
    private String user_id;
    private String user_name;
    private String user_icon;
    private String room_id;

    public String getTag() {
        return tag;
    }

    /**
     * Only tag has a setter; Gson fills the other fields from JSON keys that match their names.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public String getRoom_id() {
        return room_id;
    }
}
