/*
 * Turns street, community and village records into Label1Bean id/name pairs for selection lists,
 * one level at a time. Streets are mapped as they are, communities are kept only when they match a
 * street id, and villages only when they match both a street id and a community id, so callers
 * pass the ids already picked at the levels above. Each method returns a new list, which is empty
 * rather than null when nothing matches.
 */
package com.priderio.shequpro.utils;

import android.text.TextUtils;

import com.priderio.shequpro.bean.CommunityListBean;
import com.priderio.shequpro.bean.Label1Bean;
import com.priderio.shequpro.bean.StreetListBean;
import com.priderio.shequpro.bean.VillageListBean;

import java.util.ArrayList;
import java.util.List;

public class AddressModel {

    /**
     * Keeps the input order and any duplicates; a null or empty input gives an empty list.
     */
    public static List<Label1Bean> getStreetList(List<StreetListBean> streetListBeans){
        List<Label1Bean> bean1s = new ArrayList<>();
        if (streetListBeans != null && streetListBeans.size() > 0){
            for (int i = 0; i < streetListBeans.size(); i++) {
                Label1Bean bean = new Label1Bean();
                bean.setId(streetListBeans.get(i).getStreet_id());
                bean.setName(streetListBeans.get(i).getStreet_name());
                bean1s.add(bean);
            }
        }
        return bean1s;
    }
    public static List<Label1Bean> getCommunityList(List<CommunityListBean> communityListBeans, String streetid){
        List<Label1Bean> bean1s = new ArrayList<>();
        if (communityListBeans != null && communityListBeans.size() > 0 && !TextUtils.isEmpty(streetid)){
            for (int i = 0; i < communityListBeans.size(); i++) {
                // The match is exact and case-sensitive: with community street ids "1", "2", "1"
                // and streetid "1", the first and third communities are kept, in that order.
                if (communityListBeans.get(i).getStreet_id().equals(streetid)){
                    Label1Bean bean = new Label1Bean();
                    bean.setId(communityListBeans.get(i).getCommunity_id());
                    bean.setName(communityListBeans.get(i).getCommunity_name());
                    bean1s.add(bean);
                }

            }
        }
        return bean1s;
    }
    public static List<Label1Bean> getResidentQuartersList(List<VillageListBean> villageListBeans, String streetid, String communityid){
        List<Label1Bean> bean1s = new ArrayList<>();
        // Both ids must be non-empty; if either is null or empty, the result is an empty list
        // without the records being scanned.
        if (villageListBeans != null && villageListBeans.size() > 0 &&
                !TextUtils.isEmpty(streetid) && !TextUtils.isEmpty(communityid)){
            for (int i = 0; i < villageListBeans.size(); i++) {
                if (villageListBeans.get(i).getStreet_id().equals(streetid) &&
                        villageListBeans.get(i).getCommunity_id().equals(communityid)){
                    Label1Bean bean = new Label1Bean();
                    bean.setId(villageListBeans.get(i).getVillage_id());
                    bean.setName(villageListBeans.get(i).getName());
                    bean1s.add(bean);
                }

            }
        }
        return bean1s;
    }
}
