package com.priderio.shequpro.bean;

/**
 * The phone number of an IM account (getChatTel).
 */
public class PhoneBean {

    /**
     * Held as a String so that leading zeros and a plus sign survive.
     */
    private String tel;

    public String getTel() {
        return tel;
    }
}
