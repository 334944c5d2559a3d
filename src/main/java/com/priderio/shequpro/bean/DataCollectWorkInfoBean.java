/*
 * Splits one work record's entries into four lists: passed audit, not committed, not finished and
 * unreviewed. Each list is stored and returned as is, so any of them may be null when never set.
 */
package com.priderio.shequpro.bean;

import java.util.List;

public class DataCollectWorkInfoBean {


    private WorkBean work;
    /**
     * pass_audit and not_finish are wildcard lists, so their elements come back untyped and each
     * must be cast before use.
     */
    private List<?> pass_audit;
    private List<NotCommitBean> not_commit;
    private List<?> not_finish;
    private List<UnreviewedBean> unreviewed;

    public WorkBean getWork() {
        return work;
    }

    public void setWork(WorkBean work) {
        this.work = work;
    }

    public List<?> getPass_audit() {
        return pass_audit;
    }

    public void setPass_audit(List<?> pass_audit) {
        this.pass_audit = pass_audit;
    }

    public List<NotCommitBean> getNot_commit() {
        return not_commit;
    }

    public void setNot_commit(List<NotCommitBean> not_commit) {
        this.not_commit = not_commit;
    }

    public List<?> getNot_finish() {
        return not_finish;
    }

    public void setNot_finish(List<?> not_finish) {
        this.not_finish = not_finish;
    }

    public List<UnreviewedBean> getUnreviewed() {
        return unreviewed;
    }

    public void setUnreviewed(List<UnreviewedBean> unreviewed) {
        this.unreviewed = unreviewed;
    }
}
