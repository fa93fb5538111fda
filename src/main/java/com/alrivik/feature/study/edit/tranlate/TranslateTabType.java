package com.alrivik.feature.study.edit.tranlate;

import androidx.annotation.NonNull;

/**
 * The tabs of the translation result: the full text, paragraph by paragraph, or word by word.
 */
public enum TranslateTabType {
    FULL("full"),
    PARAGRAPH("paragraph"),
    WORD("word");

    @NonNull
    private final String value;

    TranslateTabType(@NonNull String value) {
        this.value = value;
    }

    /** The tab's name as the result page and its web part use it. */
    @NonNull
    public String getValue() {
        return value;
    }
}
