package com.priderio.shequpro.bean;

import java.util.List;

/**
 * One entry of wgy_getMessageList, in the IM REST form: MsgTime (seconds), From_Account and MsgBody.
 */
public class IMHistoryMsgBean {

    /**
     * Seconds, not milliseconds. "60" means 60000 ms for millisecond-based time APIs.
     */
    private String MsgTime;
    private String From_Account;
    private List<MsgBodyBean> MsgBody;

    public String getMsgTime() {
        return MsgTime;
    }

    public String getFrom_Account() {
        return From_Account;
    }

    public List<MsgBodyBean> getMsgBody() {
        return MsgBody;
    }

    /** The same message body as a conversation's last message. */
    public static class MsgBodyBean extends MyConversationInfo.MsgBodyBean {
    }
}
