/*
 * Groups the community, street and village lists of an address-picking response, each behind a
 * plain getter and setter; nothing is checked or copied, so a list stays null until its setter
 * runs.
 */
package com.priderio.shequpro.bean;

import java.util.List;

public class AddHouseAddressBean {


    /**
     * All three lists are independent; no field links a street to its community or village here.
     */
    private List<CommunityListBean> community_list;
    private List<StreetListBean> street_list;
    private List<VillageListBean> village_list;

    public List<StreetListBean> getStreet_list() {
        return street_list;
    }

    public void setStreet_list(List<StreetListBean> street_list) {
        this.street_list = street_list;
    }

    public List<CommunityListBean> getCommunity_list() {
        return community_list;
    }

    public void setCommunity_list(List<CommunityListBean> community_list) {
        this.community_list = community_list;
    }

    public List<VillageListBean> getVillage_list() {
        return village_list;
    }

    public void setVillage_list(List<VillageListBean> village_list) {
        this.village_list = village_list;
    }

}
