/*
 * Read-only village row: its own id and name, plus the street and community ids it sits under,
 * matching those in StreetListBean and CommunityListBean.
 */
package com.priderio.shequpro.bean;

public class VillageListBean {

    private String street_id;
    private String community_id;
    private String village_id;
    private String name;

    public String getStreet_id() {
        return street_id;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public String getVillage_id() {
        return village_id;
    }

    public String getName() {
        return name;
    }
}
