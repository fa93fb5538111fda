/*
 * Maps a QA state to a shortened form of its QA text for display.
 */
package com.bririlin.qc.core.session;

import com.bririlin.qc.api.QcQAUIState;
import com.bririlin.qc.utils.QcCommonUtilsKt;

import function.Invokable;

public final class TruncatedQaTextMapper implements Invokable {

    @Override
    public final Object invoke(Object state) {
        QcQAUIState qaState = (QcQAUIState) state;
        String qaText = qaState.getData().getQaText();
        // The text goes through truncate with a limit argument of 4. A null result becomes an
        // empty string, so callers always get a non-null String.
        String truncated = QcCommonUtilsKt.truncate(qaText, 4);
        if (truncated == null) {
            truncated = "";
        }
        return truncated;
    }
}
