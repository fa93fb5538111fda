/*
 * Callback that casts its argument to AlgResultItem and returns the description produced by
 * QcPaaAlgRecommendationProvider.describeScene.
 */
package com.bririlin.qc.isolate.service.paa;

public final class AlgRecommendationMapper implements functional.Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object obj) {
        AlgResultItem it = (AlgResultItem) obj;
        return QcPaaAlgRecommendationProvider.describeScene(it);
    }
}
