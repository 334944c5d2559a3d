/*
 * Row of the grid work list. One class covers all three work types, so only some id fields apply
 * to a given row. Every field is a String with a plain getter and setter.
 */
package com.priderio.shequpro.bean;

/**
 * Grid work row; type 0 questionnaire, 1 notice, 2 data collection.
 */
public class GridWorksListBean {

    private String id;
    /**
     * type is text: test it against "0", "1" or "2" as strings to pick the kind of work.
     */
    private String type;
    private String title;
    private String create_time;
    /**
     * A count held as text; parse it before doing arithmetic.
     */
    private String un_finish_count;
    private String ct;
    /**
     * data_id, user_work_id and survey_id are separate keys beside id. None is derived from id,
     * and each stays null unless sent.
     */
    private String data_id;
    private String user_work_id;
    private String survey_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUn_finish_count() {
        return un_finish_count;
    }

    public void setUn_finish_count(String un_finish_count) {
        this.un_finish_count = un_finish_count;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public String getUser_work_id() {
        return user_work_id;
    }

    public void setUser_work_id(String user_work_id) {
        this.user_work_id = user_work_id;
    }

    public String getSurvey_id() {
        return survey_id;
    }

    public void setSurvey_id(String survey_id) {
        this.survey_id = survey_id;
    }
}
