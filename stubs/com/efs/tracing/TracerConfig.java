/*
 * Stand-in for the EFS tracing SDK's tracer config under the name its callers use (a tracing
 * service that no public registry serves): it is the SDK's TraceConfig, with the setting names
 * that callers use for the same values. sampling and samplingConfig are views of the batch and
 * timeout settings.
 */
package com.efs.tracing;

public class TracerConfig extends TraceConfig {

    private Object featureSwitch;

    /** The batch and span-lifetime settings under the names callers use for them. */
    public class Sampling {

        public int getMaxCount() {
            return batchConfig.maxBatchSize;
        }

        public void setMaxCount(int count) {
            batchConfig.maxBatchSize = count;
        }

        public int getMaxSpans() {
            return batchConfig.maxBatchSize;
        }

        public void setMaxSpans(int count) {
            batchConfig.maxBatchSize = count;
        }

        public int getMaxSpansPerTrace() {
            return batchConfig.maxBatchSize;
        }

        public void setMaxSpansPerTrace(int count) {
            batchConfig.maxBatchSize = count;
        }

        public int getMaxSpanCount() {
            return batchConfig.maxBatchSize;
        }

        public void setMaxSpanCount(int count) {
            batchConfig.maxBatchSize = count;
        }

        public int getMaxIntervalMs() {
            return batchConfig.intervalMs;
        }

        public void setMaxIntervalMs(int ms) {
            batchConfig.intervalMs = ms;
        }

        public int getWindowMs() {
            return batchConfig.intervalMs;
        }

        public void setWindowMs(int ms) {
            batchConfig.intervalMs = ms;
        }

        /** How long a span may stay open. */
        public int getMaxSpanLifeTimeMs() {
            return sessionTimeoutMs;
        }

        public void setMaxSpanLifeTimeMs(int ms) {
            sessionTimeoutMs = ms;
        }

        public int getMaxDurationMs() {
            return sessionTimeoutMs;
        }

        public void setMaxDurationMs(int ms) {
            sessionTimeoutMs = ms;
        }
    }

    private final Sampling sampling = new Sampling();

    public Sampling getSampling() {
        return sampling;
    }

    public Sampling getSamplingConfig() {
        return sampling;
    }

    /** The business id the traces are reported under. */
    public String getAppId() {
        return bid;
    }

    public void setAppId(String appId) {
        bid = appId;
    }

    public double getSamplingRate() {
        return sampleRate;
    }

    public void setSamplingRate(double rate) {
        sampleRate = rate;
    }

    public int getTimeoutMs() {
        return sessionTimeoutMs;
    }

    public void setTimeoutMs(int ms) {
        sessionTimeoutMs = ms;
    }

    public int getMaxTraceDurationMs() {
        return sessionTimeoutMs;
    }

    public void setMaxTraceDurationMs(int ms) {
        sessionTimeoutMs = ms;
    }

    public int getFlushIntervalMs() {
        return batchConfig.intervalMs;
    }

    public void setFlushIntervalMs(int ms) {
        batchConfig.intervalMs = ms;
    }

    /** A disabled tracer keeps no trace: its sample rate becomes 0. */
    public boolean getEnabled() {
        return sampleRate > 0;
    }

    public void setEnabled(boolean enabled) {
        if (!enabled) {
            sampleRate = 0;
        }
    }

    /** The app's switch object for this tracer's feature, kept with the config. */
    public Object getFeatureSwitch() {
        return featureSwitch;
    }

    public void setFeatureSwitch(Object featureSwitch) {
        this.featureSwitch = featureSwitch;
    }
}
