/*
 * One id-text pair with plain getters and setters; QuestionnaireDataBean holds a list of these as
 * option_many.
 */
package com.priderio.shequpro.bean;

/**
 * One option of a questionnaire question.
 */
public class OptionManyBean {

    private String id;
    private String option;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
