/*
 * Bundles one work record, the user it belongs to and that work's collection entries, with plain
 * accessors and no checks.
 */
package com.priderio.shequpro.bean;

import java.util.List;

public class DataCollectWorkInfoAllBean {


    private WorkBean work;
    /**
     * The user is typed as a resident bean, so callers read the person's details through getUser.
     */
    private BelongResidentBean user;
    private List<CollectionBean> collection;

    public WorkBean getWork() {
        return work;
    }

    public void setWork(WorkBean work) {
        this.work = work;
    }

    public BelongResidentBean getUser() {
        return user;
    }

    public void setUser(BelongResidentBean user) {
        this.user = user;
    }

    public List<CollectionBean> getCollection() {
        return collection;
    }

    public void setCollection(List<CollectionBean> collection) {
        this.collection = collection;
    }
}
