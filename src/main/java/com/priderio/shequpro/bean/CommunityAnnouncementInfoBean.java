package com.priderio.shequpro.bean;

/**
 * 社区公告详情; content is HTML.
 */
public class CommunityAnnouncementInfoBean {

    private String title;
    private String create_time;
    private String read_number;
    private String content;
    private BelongStreetBean belongStreet;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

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

    public BelongStreetBean getBelongStreet() {
        return belongStreet;
    }

    public void setBelongStreet(BelongStreetBean belongStreet) {
        this.belongStreet = belongStreet;
    }

    /** Only the name of the street the item belongs to is read. */
    public static class BelongStreetBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
