/*
 * Carries one message key string, which stays null until set.
 */
package com.priderio.shequpro.bean;

public class ChatMsgBean {
    private String MsgKey;

    public String getMsgKey() {
        return MsgKey;
    }

    public void setMsgKey(String msgKey) {
        MsgKey = msgKey;
    }
}
