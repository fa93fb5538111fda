/*
 * Mutable settings holder whose strategy and count bounds stay null until assigned.
 */
package traffic.config;

import app.lifecycle2.LifecycleCallback;

public class TrafficConfig {

    public LifecycleCallback strategy;

    public Integer maxCount;

    public Integer minCount;

    public TrafficConfig() {
        this.strategy = null;
        this.maxCount = null;
        this.minCount = null;
    }
}
