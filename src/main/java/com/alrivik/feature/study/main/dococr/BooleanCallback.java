package com.alrivik.feature.study.main.dococr;

import com.bririlin.kmp.base.utils.ValueCallback2;

/**
 * Completes the page future with the result of waiting for the background task.
 */
public class BooleanCallback implements ValueCallback2<Boolean> {
    final DataFetchCallback outer;

    BooleanCallback(DataFetchCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        outer.future.set(value);
    }
}
