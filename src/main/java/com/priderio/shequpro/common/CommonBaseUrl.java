/*
 * Builds every endpoint path once, at class load, by joining the base address, "api/" and a method
 * name. All constants are static final strings, so changing the property after loading has no
 * effect on them.
 */
package com.priderio.shequpro.common;

/**
 * Server paths on one base address, read from the system property "base.url".
 */
public class CommonBaseUrl {
    /**
     * System.getProperty gives the default when "base.url" is unset. The value must end with a
     * slash because "api/" is appended directly: base "X/" gives "X/api/", while base "X" would
     * give "Xapi/".
     */
    public static final String BASE_URL = System.getProperty("base.url", "https://community.example/");
    /**
     * Private prefix shared by every endpoint below.
     */
    private static final String API = BASE_URL + "api/";

    public static final String phoneLogin = API + "phoneLogin";
    public static final String getAgreement = API + "getAgreement";
    public static final String getUserInfo = API + "getUserInfo";
    public static final String getChatTel = API + "getChatTel";
    public static final String getIMUserName = API + "getIMUserName";
    public static final String getMailDataDictionaries = API + "getMailDataDictionaries";
    public static final String editMailInfo = API + "editMailInfo";
    public static final String addResident = API + "addResident";
    public static final String searchUserInfo = API + "searchUserInfo";
    public static final String getHouseAllAddress = API + "getHouseAllAddress";
    public static final String getHouseAddress = API + "getHouseAddress";
    public static final String addHisAddress = API + "addHisAddress";
    public static final String getHisHouseList = API + "getHisHouseList";
    public static final String delHisHouse = API + "delHisHouse";
    /** 后接数据采集id */
    public static final String getCollectionInfo = API + "getCollectionInfo/";
    /**
     * Only the two commented paths end in "/". Appending an id to any other path would join it to
     * the method name with no separator.
     */
    public static final String submitDataCollect = API + "submitDataCollect";
    /** 后接工作id */
    public static final String getCollectionHistory = API + "getCollectionHistory/";
    public static final String getUserWorkList = API + "getUserWorkList";
    public static final String getQAinfo = API + "getQAinfo";
    public static final String getQAanswer = API + "getQAanswer";
    public static final String getQuestionnaireList = API + "getQuestionnaireList";
    public static final String issueQuestionnaire = API + "issueQuestionnaire";
}
