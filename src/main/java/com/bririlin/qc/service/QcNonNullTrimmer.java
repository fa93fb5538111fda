package com.bririlin.qc.service;

import com.bririlin.qc.utils.QcCommonUtilsKt;

import functional.Callback2;

public final class QcNonNullTrimmer implements Callback2<String, String> {
    @Override
    public String invoke(String text) {
        String trimmed = QcCommonUtilsKt.truncate(text, 4);
        // A null from truncate becomes an empty string, so the result is never null.
        return trimmed == null ? "" : trimmed;
    }
}
