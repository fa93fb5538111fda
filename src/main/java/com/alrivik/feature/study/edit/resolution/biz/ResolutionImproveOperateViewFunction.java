/*
 * Zero-argument function that returns whatever ResolutionImproveOperateView.createPaint gives on
 * each invocation.
 */
package com.alrivik.feature.study.edit.resolution.biz;

import kotlin.jvm.functions.Function0;

public final class ResolutionImproveOperateViewFunction implements Function0 {
    @Override
    public final Object invoke() {
        return ResolutionImproveOperateView.createPaint();
    }
}
