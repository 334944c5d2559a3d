package com.priderio.shequpro.common;

/**
 * Identity signs kept by CommonData.setIdentity and sent as the "identity" header.
 */
public class CommonString {
    /** 网格员 */
    public static String GridMemberSign = "wgy";
    /** 医生 */
    public static String DoctorSign = "doctor";
}
