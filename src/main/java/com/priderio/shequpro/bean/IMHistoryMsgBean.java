package com.priderio.shequpro.bean;

import java.util.List;

/**
 * One entry of wgy_getMessageList, in the IM REST form: MsgTime (seconds), From_Account and MsgBody.
 */
public class IMHistoryMsgBean {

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

    public static class MsgBodyBean {
        private String MsgType;
        private MsgContentBean MsgContent;

        public String getMsgType() {
            return MsgType;
        }

        public MsgContentBean getMsgContent() {
            return MsgContent;
        }
    }
}
