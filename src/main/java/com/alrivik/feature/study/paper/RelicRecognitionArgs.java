package com.alrivik.feature.study.paper;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Arguments of the handwriting (relic) recognition of a page: who asks for it, the source and target
 * language, and origin, which keeps the original page (recognition off) when true. Immutable; a
 * change is made by building new args.
 */
public class RelicRecognitionArgs {
    private final String callerName;
    private final String sourceLang;
    private final String targetLang;
    private final boolean origin;

    public RelicRecognitionArgs(String callerName, String sourceLang, String targetLang, boolean origin) {
        this.callerName = callerName;
        this.sourceLang = sourceLang;
        this.targetLang = targetLang;
        this.origin = origin;
    }

    public String getCallerName() {
        return callerName;
    }

    public String getSourceLang() {
        return sourceLang;
    }

    public String getTargetLang() {
        return targetLang;
    }

    public boolean getOrigin() {
        return origin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RelicRecognitionArgs)) {
            return false;
        }
        RelicRecognitionArgs that = (RelicRecognitionArgs) o;
        return origin == that.origin
                && Objects.equals(callerName, that.callerName)
                && Objects.equals(sourceLang, that.sourceLang)
                && Objects.equals(targetLang, that.targetLang);
    }

    @Override
    public int hashCode() {
        return Objects.hash(callerName, sourceLang, targetLang, origin);
    }

    @NonNull
    @Override
    public String toString() {
        return "RelicRecognitionArgs{" + callerName + ", " + sourceLang + " -> " + targetLang + ", origin=" + origin + "}";
    }
}
