/*
 * List row for one announcement. The owning street is nested as BelongStreetBean, so JSON of the
 * form "belongStreet":{"name":...} maps onto it.
 */
package com.priderio.shequpro.bean;

/**
 * 社区公告 list row.
 */
public class CommunityAnnouncementBean {

    private String id;
    private String title;
    private String create_time;
    /**
     * belongStreet stays null when not filled, so getBelongStreet().getName() needs a null check
     * first.
     */
    private BelongStreetBean belongStreet;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public BelongStreetBean getBelongStreet() {
        return belongStreet;
    }

    public void setBelongStreet(BelongStreetBean belongStreet) {
        this.belongStreet = belongStreet;
    }

    /** Only the name of the street the item belongs to is read. */
    public static class BelongStreetBean {
        /**
         * The nested class is static, so a parser can create it without an outer instance.
         */
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
