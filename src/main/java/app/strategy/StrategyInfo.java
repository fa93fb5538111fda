/*
 * A reporting strategy record holding a repeat flag, delay, interval, maximum report count and
 * condition type, with no setters once built. The constructor is package-private, so code outside
 * app.strategy creates instances through Builder, whose unset fields keep the Java defaults of
 * false and zero. describe and toString produce the same text except for the "StrategyInfo"
 * prefix, and both render condType through AddMorePageData.nameOf.
 */
package app.strategy;

import app.format.AddMorePageData;

public class StrategyInfo {
    private boolean repeat;
    private long delay;
    private long interval;
    private int maxReport;
    private int condType;

    StrategyInfo(boolean repeat, String tag, long delay, long interval, int maxReport, int condType) {
        this.repeat = repeat;
        this.delay = delay;
        this.interval = interval;
        this.maxReport = maxReport;
        this.condType = condType;
    }

    public int getCondType() {
        return condType;
    }

    public String describe() {
        return "{" +
                "repeat=" + repeat +
                ", delay=" + delay +
                ", interval=" + interval +
                ", tag='" + null + '\'' +
                ", maxReport=" + maxReport +
                ", condType=" + AddMorePageData.nameOf(condType) +
                '}';
    }

    @Override
    public String toString() {
        return "StrategyInfo{" +
                "repeat=" + repeat +
                ", delay=" + delay +
                ", interval=" + interval +
                ", tag='" + null + '\'' +
                ", maxReport=" + maxReport +
                ", condType=" + AddMorePageData.nameOf(condType) +
                '}';
    }

    public static class Builder {
        private boolean repeat;
        private long delay;
        private long interval;
        private int maxReport;
        private int condType;

        /**
         * Each build call returns a new StrategyInfo from the builder's current values, so one
         * builder can produce several instances.
         */
        public StrategyInfo build() {
            return new StrategyInfo(repeat, null, delay, interval, maxReport, condType);
        }

        /**
         * Every setter returns the builder for chaining and does no validation, so negative delays
         * or counts pass through unchanged.
         */
        public Builder setCondType(int condType) {
            this.condType = condType;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public Builder setMaxReport(int maxReport) {
            this.maxReport = maxReport;
            return this;
        }

        public Builder setRepeat(boolean repeat) {
            this.repeat = repeat;
            return this;
        }
    }
}
