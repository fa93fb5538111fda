/*
 * Turns any error into an empty string, so a failed file load yields "" instead of ending the
 * stream.
 */
package com.alrivik.feature.study.performance.prerequest;

import functional.Function2;

public final class EmptyOnErrorFunction implements Function2 {
    @Override
    public final Object apply(Object consumer) {
        return "";
    }
}
