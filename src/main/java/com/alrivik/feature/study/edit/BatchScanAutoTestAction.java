package com.alrivik.feature.study.edit;

/**
 * The auto-test action a paint window opened from the paper edit is tagged with: one per biz type
 * of the edit session.
 */
public final class BatchScanAutoTestAction {
    private final String bizType;

    private BatchScanAutoTestAction(String bizType) {
        this.bizType = bizType;
    }

    public static BatchScanAutoTestAction forBizType(String bizType) {
        return new BatchScanAutoTestAction(bizType);
    }

    public String getBizType() {
        return bizType;
    }
}
