package com.alrivik.feature.study.main.paint.widget;

/**
 * What the free-use tip bar of a paid tool shows: the same answer as {@link FreeCostResult}
 * (the state and, for free uses, how many are left), under the name the pay callbacks use.
 */
public class SvipFreeCostUiState extends FreeCostResult {

    public SvipFreeCostUiState(SvipFreeCostCommonLayout.State state) {
        super(state);
    }

    public SvipFreeCostUiState(SvipFreeCostCommonLayout.State state, int freeCount) {
        super(state, freeCount);
    }
}
