/*
 * Maps a QcRecommendItem to a short label by passing its show text to truncate with a limit of 5.
 */
package com.bririlin.qc.isolate.service.paa;

import com.bririlin.qc.utils.QcCommonUtilsKt;

public final class PaaTitleMapper implements functional.Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object obj) {
        QcRecommendItem it = (QcRecommendItem) obj;
        String showText = it.getShowText();
        if (showText != null) {
            String truncated = QcCommonUtilsKt.truncate(showText, 5);
            if (truncated != null) {
                return truncated;
            }
        }
        // A null show text or a null truncate result yields the literal four-letter string "null",
        // not a null reference.
        return "null";
    }
}
