/*
 * Each invoke calls VelteFenGuideHelper.getGuideData again and returns its result unchanged as an
 * Object, with nothing cached here.
 */
package app.veltefen;

import com.alrivik.feature.video.cloud.playguide.VelteFenGuideHelper;

import kotlin.jvm.functions.Function0;

/**
 * Defers VelteFenGuideHelper.getGuideData until invoke is called.
 */
public final class PlayGuideDataProvider implements Function0 {
    @Override
    public final Object invoke() {
        return VelteFenGuideHelper.getGuideData();
    }
}
