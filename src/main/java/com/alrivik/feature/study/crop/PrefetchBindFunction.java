/*
 * Pipeline step that passes a CropResult through unchanged and, each time a value flows, asks the
 * CameraCropPresenter to report crop statistics for the held PrefetchState.
 */
package com.alrivik.feature.study.crop;

import com.alrivik.feature.study.performance.prerequest.PrefetchState;
import com.alrivik.feature.study.result.CameraResultState;

import functional.Function2;

public final class PrefetchBindFunction implements Function2 {
    public final CameraCropPresenter presenter;
    public final PrefetchState prefetchInfo;

    public PrefetchBindFunction(CameraCropPresenter presenter, PrefetchState prefetchInfo) {
        this.presenter = presenter;
        this.prefetchInfo = prefetchInfo;
    }

    @Override
    public final Object apply(Object object) {
        CameraResultState.CropResult resultItem = (CameraResultState.CropResult) object;
        // The report runs before the result is returned, so it happens even if a later step fails.
        this.presenter.reportCropStat(this.prefetchInfo);
        return resultItem;
    }
}
