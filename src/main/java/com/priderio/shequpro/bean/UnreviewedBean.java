package com.priderio.shequpro.bean;

/**
 * An element of DataCollectWorkInfoBean's unreviewed list; no screen reads its members.
 */
public class UnreviewedBean {
}
