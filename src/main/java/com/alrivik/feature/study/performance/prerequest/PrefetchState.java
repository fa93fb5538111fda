/*
 * A mutable holder for whether a prefetch finished and for its match result.
 */
package com.alrivik.feature.study.performance.prerequest;

public class PrefetchState {
    public boolean finished = false;
    /**
     * Package-private, so only this package sets it; it stays null until then.
     */
    TopicPrefetchStat.MATH_RESULT matchResult;

    public TopicPrefetchStat.MATH_RESULT getMatchResult() {
        return matchResult;
    }
}
