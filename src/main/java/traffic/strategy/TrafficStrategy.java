/*
 * Immutable description of a traffic strategy. It holds the timing (delay, repeat, interval,
 * window), a cap on reports, a condition type, the trigger conditions and the reporter that
 * consumes results. Outside the package, instances come only from Builder, because the constructor
 * is package-private. build copies the builder's current values, so one builder can produce
 * several strategies. Unset builder fields start as false, 0 or null. build checks nothing;
 * isValidCondType only reports whether condType is 0, 1 or 2.
 */
package traffic.strategy;

import java.util.List;

import format.CondTypeFormatter;

public class TrafficStrategy {
    //是否允许重复
    private boolean repeat;
    //策略执行的延迟的时间
    private long delay;
    //重复执行策略的时间
    private long interval;
    //处理流量策略的消费方
    private TrafficReporter reporter;
    //给策略打标签
    private String tag;

    //触发条件
    private List<TrafficCondition> conditions;

    //条件类型
    private int condType;
    //最大上报次数
    private int maxReport;
    //窗口时间
    private long window;

    /**
     * The parameter order is repeat, tag, delay, interval, maxReport, condType, window,
     * conditions, reporter, and build passes its values in exactly this order.
     */
    TrafficStrategy(boolean repeat, String tag, long delay, long interval, int maxReport, int condType,
            long window, List conditions, TrafficReporter reporter) {
        this.repeat = repeat;
        this.delay = delay;
        this.interval = interval;
        this.reporter = reporter;
        this.tag = tag;
        this.conditions = conditions;
        this.maxReport = maxReport;
        this.condType = condType;
        this.window = window;
    }

    /**
     * Returns the very list given to the builder, so a change made through either reference shows
     * in both.
     */
    public List<TrafficCondition> getConditions() {
        return this.conditions;
    }

    public int getCondType() {
        return this.condType;
    }

    public long getDelay() {
        return this.delay;
    }

    public long getWindow() {
        return this.window;
    }

    public long getInterval() {
        return this.interval;
    }

    public int getMaxReport() {
        return this.maxReport;
    }

    public TrafficReporter getReporter() {
        return this.reporter;
    }

    public String getTag() {
        return this.tag;
    }

    public boolean isRepeat() {
        return this.repeat;
    }

    /**
     * Example: condType 3 or -1 gives false, while a builder that never set it gives 0, which
     * counts as valid.
     */
    public boolean isValidCondType() {
        return this.condType == 0 || this.condType == 1 || this.condType == 2;
    }

    /**
     * Prints every field except window. Conditions print through each TrafficCondition's toString,
     * and condType prints through CondTypeFormatter.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Strategy{");
        sb.append("repeat=").append(this.repeat)
                .append(", delay=").append(this.delay)
                .append(", interval=").append(this.interval)
                .append(", tag='").append(this.tag).append('\'')
                .append(", conditions=").append(this.conditions)
                .append(", maxReport=").append(this.maxReport)
                .append(", condType=").append(CondTypeFormatter.format(this.condType))
                .append('}');
        return sb.toString();
    }

    /**
     * Fluent builder: every setter returns this, so calls chain and can come in any order before
     * build.
     */
    public static class Builder {
        //是否允许重复
        private boolean repeat;
        //策略执行的延迟的时间
        private long delay;
        //重复执行策略的时间
        private long interval;
        //处理流量策略的消费方
        private TrafficReporter reporter;
        //给策略打标签
        private String tag;
        //条件
        private List<TrafficCondition> conditions;
        //最大上报次数
        private int maxReport;

        /**
         * There is no explicit default, so condType starts at 0.
         */
        private int condType;

        //窗口期，默认为0
        private long window = 0L;

        /**
         * Each call makes a new strategy from the current values. A reporter, tag or conditions
         * list that was never set stays null.
         */
        public TrafficStrategy build() {
            return new TrafficStrategy(this.repeat, this.tag, this.delay, this.interval,
                    this.maxReport, this.condType, this.window, this.conditions,
                    this.reporter);
        }

        /**
         * 设置流量统计的类型
         * @param condType 统计类型
         * @return {@link Builder}
         */
        public Builder setCondType(int condType) {
            this.condType = condType;
            return this;
        }

        /**
         * 设置策略执行延迟（默认0）
         * @param delay 延迟
         * @return {@link Builder}
         */
        public Builder setDelay(long delay) {
            // Values are stored without any range check, so a negative delay passes straight
            // through.
            this.delay = delay;
            return this;
        }

        /**
         * 设置窗口时间（默认0）
         * @param window 窗口时间
         * @return {@link Builder}
         */
        public Builder setWindow(long window) {
            this.window = window;
            return this;
        }

        /**
         * 设置流量统计(采样)间隔（默认0）。
         * @param interval 间隔
         * @return {@link Builder}
         */
        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        /**
         * 设置同一策略最多上报次数
         * @param maxReport 次数
         * @return {@link Builder}
         */
        public Builder setMaxReport(int maxReport) {
            this.maxReport = maxReport;
            return this;
        }

        /**
         * 设置策略是否可以重复执行。默认为 false
         * @param repeat 是否重复执行
         * @return {@link Builder}
         */
        public Builder setRepeat(boolean repeat) {
            this.repeat = repeat;
            return this;
        }

        /**
         * 设置符合策略的流量条件
         * @param conditions 流量条件
         * @return {@link Builder}
         */
        public Builder setConditions(List<TrafficCondition> conditions) {
            // The list is kept by reference, not copied.
            this.conditions = conditions;
            return this;
        }

        /**
         * 设置流量上报回调函数
         * @param reporter 流量上报回调
         * @return {@link Builder}
         */
        public Builder setReporter(TrafficReporter reporter) {
            this.reporter = reporter;
            return this;
        }

        /**
         * 设置 TAG
         * @param tag Tag
         * @return {@link Builder}
         */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}
