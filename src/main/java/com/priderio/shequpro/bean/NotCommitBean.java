package com.priderio.shequpro.bean;

/**
 * An element of DataCollectWorkInfoBean's not_commit list; no screen reads its members.
 */
public class NotCommitBean {
}
