/*
 * Adapts ResolutionImproveLayer.decodeBitmap to a one-argument function, casting the argument to a
 * String URI.
 */
package com.alrivik.feature.study.edit.resolution.biz;

import app.function.Function1;

public final class ResolutionImproveLayerFunction implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        String uri = (String) obj;
        return ResolutionImproveLayer.decodeBitmap(uri);
    }
}
