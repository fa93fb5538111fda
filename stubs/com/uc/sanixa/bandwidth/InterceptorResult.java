/*
 * Stand-in for the bandwidth SDK (com.uc.sanixa.bandwidth), which no public registry serves.
 * The strategy's answer for one bundle: with what probability (0..1) it is intercepted, how
 * (an {@link InterceptType} value), the strategy entries that decided it, and an error code.
 */
package com.uc.sanixa.bandwidth;

import com.alibaba.fastjson.JSON;

public class InterceptorResult {
    public float probability;
    public int interceptType = InterceptType.PASS.getValue();
    public JSON strategyItems;
    public int errorType = BandwidthWorkerImpl.ErrorType.NO_ERROR.getErrorCode();

    public InterceptorResult() {
    }

    public InterceptorResult(float probability, int interceptType, JSON strategyItems, int errorType) {
        this.probability = probability;
        this.interceptType = interceptType;
        this.strategyItems = strategyItems;
        this.errorType = errorType;
    }
}
