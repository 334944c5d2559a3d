/*
 * Plain record of one answer: id, type, answer and option_id, all strings with plain getters and
 * setters.
 */
package com.priderio.shequpro.bean;

/**
 * A user's answer to one question (parsed by fastjson); type 0 single, 1 multiple, 2 text.
 */
public class QuestionAnswerBean {

    private String id;
    private String type;
    private String answer;
    /**
     * option_id and answer are separate strings; nothing here keeps them in step with type.
     */
    private String option_id;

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

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getOption_id() {
        return option_id;
    }

    public void setOption_id(String option_id) {
        this.option_id = option_id;
    }
}
