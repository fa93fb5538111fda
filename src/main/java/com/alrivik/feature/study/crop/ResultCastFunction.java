/*
 * Pipeline step that casts its input to CameraResultState.CropResult and returns it; any other
 * type throws ClassCastException.
 */
package com.alrivik.feature.study.crop;

import com.alrivik.feature.study.result.CameraResultState;

import functional.Function2;

public final class ResultCastFunction implements Function2 {
    public ResultCastFunction() {
    }

    @Override
    public final Object apply(Object object) {
        return (CameraResultState.CropResult) object;
    }
}
