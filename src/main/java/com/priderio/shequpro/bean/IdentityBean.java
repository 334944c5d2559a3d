/*
 * Holds the doctor and grid-worker identities of one user; either may be null, and the class is
 * Serializable.
 */
package com.priderio.shequpro.bean;

import java.io.Serializable;

public class IdentityBean implements Serializable {

    private DoctorBean doctor;
    private WgyBean wgy;

    public WgyBean getWgy() {
        return wgy;
    }

    public void setWgy(WgyBean wgy) {
        this.wgy = wgy;
    }

    public DoctorBean getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorBean doctor) {
        this.doctor = doctor;
    }


}
