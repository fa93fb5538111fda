/*
 * Holds batching settings: an on/off switch, flush interval and batch-size cap.
 */
package com.efs.tracing;

public class BatchConfig {
    public boolean enabled;
    public int intervalMs;
    public int maxBatchSize;
}
