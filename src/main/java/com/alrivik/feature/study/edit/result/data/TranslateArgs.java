package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * The languages of a page translation and whether the page shows its origin (untranslated) image
 * instead of the translation. For example, ("auto", "zh", false) translates from a detected
 * language into Chinese and shows the result.
 */
public class TranslateArgs {

    @Nullable
    private final String sourceLang;

    @Nullable
    private final String targetLang;

    private final boolean showOrigin;

    public TranslateArgs(@Nullable String sourceLang, @Nullable String targetLang, boolean showOrigin) {
        this.sourceLang = sourceLang;
        this.targetLang = targetLang;
        this.showOrigin = showOrigin;
    }

    @Nullable
    public String getSourceLang() {
        return sourceLang;
    }

    @Nullable
    public String getTargetLang() {
        return targetLang;
    }

    /** True when the origin image is shown and no translation is needed. */
    public boolean isOrigin() {
        return showOrigin;
    }

    public boolean isShowOrigin() {
        return showOrigin;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TranslateArgs)) {
            return false;
        }
        TranslateArgs other = (TranslateArgs) obj;
        return showOrigin == other.showOrigin
                && Objects.equals(sourceLang, other.sourceLang)
                && Objects.equals(targetLang, other.targetLang);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sourceLang, targetLang, showOrigin);
    }

    @Override
    public String toString() {
        return "TranslateArgs{" +
                "s=" + sourceLang +
                ", t=" + targetLang +
                ", o=" + showOrigin +
                '}';
    }
}
