package com.priderio.shequpro.bean;

import java.util.List;

/**
 * The houses of one residential quarter; bracelet "1" shows the bracelet icon.
 */
public class HisHouseListBean {

    private String village_name;
    /**
     * Compare with "1" as text; a null value never equals "1".
     */
    private String bracelet;
    private List<HouseInfoBean> list;

    public String getVillage_name() {
        return village_name;
    }

    public String getBracelet() {
        return bracelet;
    }

    public List<HouseInfoBean> getList() {
        return list;
    }
}
