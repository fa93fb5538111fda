package com.alrivik.feature.study.main.paint.widget;

/**
 * The answer of a free-use check for a paid paint tool: the state the tip bar shows (SVIP, free
 * uses left, payment needed, error ...) and, for the free-use state, how many free uses remain.
 */
public class FreeCostResult {

    public final SvipFreeCostCommonLayout.State state;

    /** Free uses left; 0 unless the state is FREE_COUNT. */
    public final int freeCount;

    public FreeCostResult(SvipFreeCostCommonLayout.State state) {
        this(state, 0);
    }

    public FreeCostResult(SvipFreeCostCommonLayout.State state, int freeCount) {
        this.state = state;
        this.freeCount = Math.max(0, freeCount);
    }
}
