package com.alrivik.business.stat;

/**
 * Statistics definitions shared by the senders.
 */
public final class StatDef {

    private StatDef() {
    }

    /** How important a category event is; StatAgent sends it along as "priority". */
    public enum Priority {
        IMPORTANT
    }
}
