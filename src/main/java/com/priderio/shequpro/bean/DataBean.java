/*
 * Holds who filled in a questionnaire and when, as plain strings with getters and setters;
 * GridNoticeInfoBean keeps a list of these.
 */
package com.priderio.shequpro.bean;

/**
 * A user's questionnaire fill-in record.
 */
public class DataBean {

    private String user_id;
    private String avatar;
    /**
     * Kept as text, with no date parsing here.
     */
    private String create_time;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
