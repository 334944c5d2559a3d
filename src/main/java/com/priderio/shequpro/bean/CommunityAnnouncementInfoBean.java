package com.priderio.shequpro.bean;

/**
 * One community announcement: the list's fields plus the read count and the HTML content.
 */
public class CommunityAnnouncementInfoBean extends CommunityAnnouncementBean {

    /**
     * A String count, so parse it before doing arithmetic.
     */
    private String read_number;
    /**
     * HTML, so render it rather than showing it as plain text.
     */
    private String content;

    public String getRead_number() {
        return read_number;
    }

    public void setRead_number(String read_number) {
        this.read_number = read_number;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
