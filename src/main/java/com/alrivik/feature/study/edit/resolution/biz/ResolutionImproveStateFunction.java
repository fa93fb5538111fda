/*
 * Zero-argument callback bound to one presenter; invoking it makes that presenter observe its
 * dismiss state.
 */
package com.alrivik.feature.study.edit.resolution.biz;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResolutionImproveStateFunction implements Function0 {
    public final ResolutionImprovePresenter model;

    public ResolutionImproveStateFunction(ResolutionImprovePresenter resolutionImprovePresenter) {
        this.model = resolutionImprovePresenter;
    }

    @Override
    public final Object invoke() {
        ResolutionImprovePresenter resolutionImprovePresenter = this.model;
        resolutionImprovePresenter.observeDismissState();
        // Unit is returned because Function0 must yield a value even when only the side effect
        // matters.
        return Unit.INSTANCE;
    }
}
