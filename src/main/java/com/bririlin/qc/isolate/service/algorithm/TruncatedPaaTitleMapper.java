package com.bririlin.qc.isolate.service.algorithm;

import com.bririlin.qc.isolate.service.paa.QcRecommendItem;

import com.bririlin.qc.utils.QcCommonUtilsKt;

import function.Invokable;

/**
 * Maps a recommendation item to a shortened display title taken from its show text.
 */
public final class TruncatedPaaTitleMapper implements Invokable {
    @Override
    public final Object invoke(Object it) {
        QcRecommendItem paaItem = (QcRecommendItem) it;
        String showText = paaItem.getShowText();
        if (showText != null) {
            // The text is truncated with a limit argument of 5. If the show text is null, or
            // truncate returns null, the mapper returns the literal four-letter string "null"
            // rather than a null reference.
            String truncated = QcCommonUtilsKt.truncate(showText, 5);
            if (truncated != null) {
                return truncated;
            }
        }
        return "null";
    }
}
