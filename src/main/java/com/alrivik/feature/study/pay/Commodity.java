package com.alrivik.feature.study.pay;

/**
 * A paid feature as the pay service describes it for the current user: the member type of the user,
 * how many free uses are left (greater than 0 means one can be used) and the identity whose
 * membership has expired, if any. Filled from the service's JSON.
 */
public class Commodity {
    /** Member type of the user, e.g. an SVIP type. */
    public String memberType;
    /** Free uses left; greater than 0 means one can be used. */
    public int freeCount;
    /** The member identity that has expired, or null. */
    public String expiredIdentity;
}
