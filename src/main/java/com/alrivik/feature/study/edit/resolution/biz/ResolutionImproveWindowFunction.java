/*
 * Function adapter that casts its argument to a StudyMainEvent and returns the window built by
 * ResolutionImproveWindow.fromStudyEvent. Any other argument type throws ClassCastException.
 */
package com.alrivik.feature.study.edit.resolution.biz;

import app.function.Function1;
import com.alrivik.feature.study.main.CameraEventHub;

public final class ResolutionImproveWindowFunction implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return ResolutionImproveWindow.fromStudyEvent((CameraEventHub.StudyMainEvent) obj);
    }
}
