/*
 * Read-only row pairing a resident's details, as a BelongResidentBean, with an AddressBean.
 * identity_type is text, and either nested object may be null.
 */
package com.priderio.shequpro.bean;

/**
 * One row of the address book (api/wgy_users): a resident-house link.
 */
public class MailListBean {

    private String id;
    private String identity_type;
    private BelongResidentBean belongResident;
    private AddressBean address;

    public String getId() {
        return id;
    }

    public String getIdentity_type() {
        return identity_type;
    }

    public BelongResidentBean getBelongResident() {
        return belongResident;
    }

    public AddressBean getAddress() {
        return address;
    }
}
