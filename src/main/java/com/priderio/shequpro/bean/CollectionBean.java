/*
 * Record of one submission as returned by the server, with plain getters and setters and no logic;
 * image holds the attached pictures as ImageBean items.
 */
package com.priderio.shequpro.bean;

import java.util.List;

/**
 * One resident's data-collection submission; status 0 pending, 1 rejected, 2 passed.
 */
public class CollectionBean {

    private String id;
    /**
     * status is text, so compare it with "0", "1" or "2" as strings rather than parsing it.
     */
    private String status;
    private String content;
    private String create_time;
    /**
     * image stays null when no pictures were set, so check it before looping.
     */
    private List<ImageBean> image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<ImageBean> getImage() {
        return image;
    }

    public void setImage(List<ImageBean> image) {
        this.image = image;
    }
}
