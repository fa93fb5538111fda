/*
 * Holds an immutable snapshot of workflow and node execution totals, in the manner of a Kotlin
 * data class. The constructor stores all seven values exactly as given, so the average and success
 * rate are trusted as passed and never derived from the totals. Five getters, equals, hashCode and
 * toString each check the static ISurgeon hook for their own id (getters "1", "2", "3", "6", "7";
 * toString "16", hashCode "17", equals "18") and return the hook's result when it supports that
 * id. The success and failure counts have no getter here, yet they take part in equals, hashCode
 * and toString.
 */
package com.bririlin.kmp_ai_studio.stackrunner.monitoring;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GlobalPerformanceStats {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Counts of workflow runs and node runs; they are not checked against each other.
     */
    private final int totalWorkflowExecutions;
    private final int totalNodeExecutions;
    /**
     * Total time across executions, in whatever unit the caller passes.
     */
    private final long totalExecutionTime;
    /**
     * Counts of successful and failed executions; nothing checks that they sum to a total.
     */
    private final int totalSuccessfulExecutions;
    private final int totalFailedExecutions;
    /**
     * Stored as given, not computed from totalExecutionTime.
     */
    private final long averageExecutionTime;
    /**
     * Stored as given, with no range check, so it may be a fraction or a percentage.
     */
    private final float successRate;

    /**
     * No validation: negative, zero or inconsistent values are all kept unchanged.
     */
    public GlobalPerformanceStats(int totalWorkflowExecutions, int totalNodeExecutions, long totalExecutionTime, int totalSuccessfulExecutions, int totalFailedExecutions, long averageExecutionTime, float successRate) {
        this.totalWorkflowExecutions = totalWorkflowExecutions;
        this.totalNodeExecutions = totalNodeExecutions;
        this.totalExecutionTime = totalExecutionTime;
        this.totalSuccessfulExecutions = totalSuccessfulExecutions;
        this.totalFailedExecutions = totalFailedExecutions;
        this.averageExecutionTime = averageExecutionTime;
        this.successRate = successRate;
    }

    public final long getAverageExecutionTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Long) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return this.averageExecutionTime;
    }

    public final float getSuccessRate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Float) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return this.successRate;
    }

    public final long getTotalExecutionTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Long) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return this.totalExecutionTime;
    }

    public final int getTotalNodeExecutions() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.totalNodeExecutions;
    }

    public final int getTotalWorkflowExecutions() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.totalWorkflowExecutions;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (Boolean) surgeon.surgeon$dispatch("18", new Object[]{this, other});
        }
        if (this == other) {
            return true;
        }
        if (!(other instanceof GlobalPerformanceStats)) {
            return false;
        }
        GlobalPerformanceStats globalPerformanceStats = (GlobalPerformanceStats) other;
        // Compares all seven fields. Float.compare makes NaN equal to NaN and keeps 0.0f and -0.0f
        // apart.
        return this.totalWorkflowExecutions == globalPerformanceStats.totalWorkflowExecutions && this.totalNodeExecutions == globalPerformanceStats.totalNodeExecutions && this.totalExecutionTime == globalPerformanceStats.totalExecutionTime && this.totalSuccessfulExecutions == globalPerformanceStats.totalSuccessfulExecutions && this.totalFailedExecutions == globalPerformanceStats.totalFailedExecutions && this.averageExecutionTime == globalPerformanceStats.averageExecutionTime && Float.compare(this.successRate, globalPerformanceStats.successRate) == 0;
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (Integer) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        // Uses the 31-multiplier polynomial over all fields, in the same order as equals. Longs
        // are folded by XORing their high and low halves, and the float uses floatToIntBits, which
        // agrees with Float.compare, so equal objects hash alike.
        return (((((((((((this.totalWorkflowExecutions * 31) + this.totalNodeExecutions) * 31) + ((int) (this.totalExecutionTime ^ (this.totalExecutionTime >>> 32)))) * 31) + this.totalSuccessfulExecutions) * 31) + this.totalFailedExecutions) * 31) + ((int) (this.averageExecutionTime ^ (this.averageExecutionTime >>> 32)))) * 31) + Float.floatToIntBits(this.successRate);
    }

    @Override
    @NotNull
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (String) surgeon.surgeon$dispatch("16", new Object[]{this});
        }
        // Lists every field in declaration order as name=value.
        return "GlobalPerformanceStats(totalWorkflowExecutions=" + this.totalWorkflowExecutions + ", totalNodeExecutions=" + this.totalNodeExecutions + ", totalExecutionTime=" + this.totalExecutionTime + ", totalSuccessfulExecutions=" + this.totalSuccessfulExecutions + ", totalFailedExecutions=" + this.totalFailedExecutions + ", averageExecutionTime=" + this.averageExecutionTime + ", successRate=" + this.successRate + ")";
    }
}
