/*
 * Adapts the static toRecommendation conversion to the Invokable form by casting its input to
 * QcPaaAlgResponseData.
 */
package com.bririlin.qc.isolate.service.algorithm;

import function.Invokable;

public final class AlgRecommendationMapper implements Invokable {
    @Override
    public final Object invoke(Object o) {
        return QcPaaAlgRecommendationProvider.toRecommendation((QcPaaAlgResponseData) o);
    }
}
