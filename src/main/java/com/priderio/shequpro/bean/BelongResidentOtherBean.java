package com.priderio.shequpro.bean;

import java.io.Serializable;

/**
 * label1 is the visit-level id, label2 a JSON array of tag strings held as a string.
 */
public class BelongResidentOtherBean implements Serializable {

    /**
     * label1 and label2 have no setters. Only structure and marriage can be changed in app code.
     */
    private String label1;
    /**
     * This is JSON array text such as ["a","b"], so parse it before reading single tags.
     */
    private String label2;
    private String structure;
    private String marriage;

    public String getLabel1() {
        return label1;
    }

    public String getLabel2() {
        return label2;
    }

    public String getStructure() {
        return structure;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }
}
