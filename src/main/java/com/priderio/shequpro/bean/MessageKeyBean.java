/*
 * Carries one message key string, shaped the same as ChatMsgBean.
 */
package com.priderio.shequpro.bean;

public class MessageKeyBean {
    private String MsgKey;

    public String getMsgKey() {
        return MsgKey;
    }

    public void setMsgKey(String msgKey) {
        MsgKey = msgKey;
    }
}
