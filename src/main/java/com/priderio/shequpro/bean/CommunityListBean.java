/*
 * Read-only community row: its own id and name, plus street_id, the same key that StreetListBean
 * carries.
 */
package com.priderio.shequpro.bean;

public class CommunityListBean {

    private String street_id;
    private String community_id;
    private String community_name;

    public String getStreet_id() {
        return street_id;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public String getCommunity_name() {
        return community_name;
    }
}
