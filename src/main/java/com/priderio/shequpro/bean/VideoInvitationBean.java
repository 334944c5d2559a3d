package com.priderio.shequpro.bean;

/**
 * The Data of a video-call custom message: actionType is the call step, data its details (empty
 * when the call got no answer).
 */
public class VideoInvitationBean {

    /**
     * A boxed Integer that is null when absent. Unboxing it to int then throws a
     * NullPointerException.
     */
    private Integer actionType;
    private String data;

    public Integer getActionType() {
        return actionType;
    }

    public String getData() {
        return data;
    }
}
