/*
 * Holds tracer settings with defaults and layers one config over another through merge.
 */
package com.efs.tracing;

public class TraceConfig {
    public String userId;
    public String bid;
    public String relationId;
    public double sampleRate = 100.0d;
    public int sessionTimeoutMs = 120000;
    public boolean debugEnabled = false;
    public BatchConfig batchConfig;

    /**
     * Each config gets its own default batch settings: enabled, a five-minute interval and at most
     * 20 spans.
     */
    public TraceConfig() {
        BatchConfig defaults = new BatchConfig();
        defaults.enabled = true;
        defaults.intervalMs = 5 * 60 * 1000;
        defaults.maxBatchSize = 20;
        this.batchConfig = defaults;
    }

    /**
     * String ids are copied only when non-null, but the other fields always overwrite; merging a
     * fresh config resets sampleRate to 100.0 and the timeout to 120000. The batchConfig object is
     * then shared, not copied.
     */
    public void merge(TraceConfig traceConfig) {
        if (traceConfig == null) {
            return;
        }
        String otherBid = traceConfig.bid;
        if (otherBid != null) {
            this.bid = otherBid;
        }
        String otherRelationId = traceConfig.relationId;
        if (otherRelationId != null) {
            this.relationId = otherRelationId;
        }
        String otherUserId = traceConfig.userId;
        if (otherUserId != null) {
            this.userId = otherUserId;
        }
        this.sampleRate = traceConfig.sampleRate;
        this.sessionTimeoutMs = traceConfig.sessionTimeoutMs;
        this.debugEnabled = traceConfig.debugEnabled;
        this.batchConfig = traceConfig.batchConfig;
    }
}
