/*
 * Read-only wrapper: agreement has no setter and stays null until parsed.
 */
package com.priderio.shequpro.bean;

/**
 * 用户协议/隐私政策（HTML）
 */
public class AgreementBean {
    private String agreement;

    public String getAgreement() {
        return agreement;
    }
}
