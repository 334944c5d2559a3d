/*
 * Read-only street row whose street_id matches the one that CommunityListBean and VillageListBean
 * carry.
 */
package com.priderio.shequpro.bean;

public class StreetListBean {

    private String street_id;
    private String street_name;

    public String getStreet_id() {
        return street_id;
    }

    public String getStreet_name() {
        return street_name;
    }
}
