package com.priderio.shequpro.bean;

/**
 * The name of an IM account (getIMUserName): the real name wins over the nickname when set.
 */
public class IMUserInfoBean {

    /**
     * Check real_name for empty as well as null before falling back to nick_name.
     */
    private String real_name;
    private String nick_name;

    public String getReal_name() {
        return real_name;
    }

    public String getNick_name() {
        return nick_name;
    }
}
