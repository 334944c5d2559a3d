/*
 * One question's id and title plus its options as a list of OptionManyBean, all with plain getters
 * and setters.
 */
package com.priderio.shequpro.bean;

import java.util.List;

/**
 * A questionnaire question with its options.
 */
public class QuestionnaireDataBean {

    private String id;
    private String title;
    /**
     * Stays null if never set, so check it before looping.
     */
    private List<OptionManyBean> option_many;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<OptionManyBean> getOption_many() {
        return option_many;
    }

    public void setOption_many(List<OptionManyBean> option_many) {
        this.option_many = option_many;
    }
}
