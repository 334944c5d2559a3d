/*
 * Read-only wrapper of one image string; CollectionBean's image field holds a list of these.
 */
package com.priderio.shequpro.bean;

public class ImageBean {

    private String image;

    public String getImage() {
        return image;
    }
}
