/*
 * Holds a questionnaire's publish marker, its detail object and its list of question data, with
 * plain accessors and no checks.
 */
package com.priderio.shequpro.bean;

import java.util.List;

public class QuestionnaireInfoBean {


    private String is_publish; //判断用户是否已填写问卷

    public String getIs_publish() {
        return is_publish;
    }

    public void setIs_publish(String is_publish) {
        this.is_publish = is_publish;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public List<QuestionnaireDataBean> getData() {
        return data;
    }

    public void setData(List<QuestionnaireDataBean> data) {
        this.data = data;
    }

    /**
     * These fields are declared after the methods, which Java allows; both stay null until their
     * setters run.
     */
    private DetailBean detail;
    private List<QuestionnaireDataBean> data;

}
