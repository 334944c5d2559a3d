/*
 * Read-only home screen data. The avatar and the community name are nested one level down in
 * ThirdPartyBean and BelongCommunityBean. The counts and type arrive as strings.
 */
package com.priderio.shequpro.bean;

/**
 * 首页信息：头像、已处理/待处理数、所属社区、类型（1 网格长，0 网格员）、姓名
 */
public class HomeInfoBean {
    private ThirdPartyBean thirdParty;
    private String works;
    private String report;
    private BelongCommunityBean belongCommunity;
    private String type;
    private String name;

    public ThirdPartyBean getThirdParty() {
        return thirdParty;
    }

    public String getWorks() {
        return works;
    }

    public String getReport() {
        return report;
    }

    public BelongCommunityBean getBelongCommunity() {
        return belongCommunity;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * thirdParty stays null unless filled, so check it before calling getAvatar.
     */
    public static class ThirdPartyBean {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * belongCommunity likewise stays null unless filled.
     */
    public static class BelongCommunityBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
