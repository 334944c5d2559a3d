/*
 * History row for one data-collection submission. It ties a status and two timestamps to the
 * resident who sent it. Fields are set by a JSON parser or the setters, with no logic.
 */
package com.priderio.shequpro.bean;

/**
 * Data-collection submission history row; status 0 pending, 1 rejected, 2 passed.
 */
public class DataCollectionAuditListBean {

    private String id;
    private String status;
    private String create_time;
    /**
     * audit_time is held apart from create_time; neither is derived from the other.
     */
    private String audit_time;
    /**
     * previous is an opaque string; nothing here parses it.
     */
    private String previous;
    /**
     * Reuses BelongResidentBean, so gender and the photo fields follow that class's conventions.
     */
    private BelongResidentBean belong_resident;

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAudit_time() {
        return audit_time;
    }

    public void setAudit_time(String audit_time) {
        this.audit_time = audit_time;
    }

    public String getPrevious() {
        return previous;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public BelongResidentBean getBelong_resident() {
        return belong_resident;
    }

    public void setBelong_resident(BelongResidentBean belong_resident) {
        this.belong_resident = belong_resident;
    }
}
