package com.priderio.shequpro.bean;

/**
 * The upload result of a face photo: full_path is its full URL.
 */
public class FaceImageBean {

    /**
     * A full URL that is used as is, with no base prefix added.
     */
    private String full_path;

    public String getFull_path() {
        return full_path;
    }
}
