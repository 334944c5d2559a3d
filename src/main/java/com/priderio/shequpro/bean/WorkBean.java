package com.priderio.shequpro.bean;

/**
 * Header of a grid work item: the same fields as DetailBean plus the read count.
 */
public class WorkBean extends DetailBean {

    /**
     * Named read_num here, while other beans use read_number or count for a read count.
     */
    private String read_num;

    public String getRead_num() {
        return read_num;
    }

    public void setRead_num(String read_num) {
        this.read_num = read_num;
    }
}
