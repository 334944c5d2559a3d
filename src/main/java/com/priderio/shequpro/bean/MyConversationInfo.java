/*
 * Read-only conversation row whose static nested classes mirror the JSON shape.
 * IMHistoryMsgBean.MsgBodyBean extends the MsgBodyBean here, so history rows and conversation rows
 * share one message-body type.
 */
package com.priderio.shequpro.bean;

import java.util.List;

/**
 * One row of wgy_getConversationList: the peer's profile, the last message body, its time in
 * seconds and the unread count ("0" when all read).
 */
public class MyConversationInfo {

    private UserProfileBean userProfile;
    /**
     * A list, so one message may hold several elements; read each MsgType before using its
     * MsgContent.
     */
    private List<MsgBodyBean> MsgBody;
    private LastMessageBean lastMessage;
    /**
     * Text, so compare it with "0" as a string.
     */
    private String unread;

    public UserProfileBean getUserProfile() {
        return userProfile;
    }

    public List<MsgBodyBean> getMsgBody() {
        return MsgBody;
    }

    public LastMessageBean getLastMessage() {
        return lastMessage;
    }

    public String getUnread() {
        return unread;
    }

    public static class UserProfileBean {
        private String userID;
        private String nick;
        /**
         * real_name and nick are both kept; choosing between them is left to callers.
         */
        private String real_name;
        private String avatar;

        public String getUserID() {
            return userID;
        }

        public String getNick() {
            return nick;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * MsgType : TIMTextElem / TIMImageElem / TIMCustomElem
     */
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

    public static class LastMessageBean {
        /**
         * Text, so convert it before comparing times numerically.
         */
        private String lastTime;

        public String getLastTime() {
            return lastTime;
        }
    }
}
