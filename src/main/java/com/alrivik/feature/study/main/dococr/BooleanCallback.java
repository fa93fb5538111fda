package com.alrivik.feature.study.main.dococr;

import com.bririlin.kmp.base.utils.ValueCallback;

/**
 * Completes the page future with the verify result.
 */
public class BooleanCallback implements ValueCallback<Boolean> {
    final DataFetchCallback outer;

    BooleanCallback(DataFetchCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        outer.future.set(value);
    }
}
