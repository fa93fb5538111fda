package com.alrivik.feature.clouddrive;

import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

/** Spans for the book info texts; the span is the one {@link TypefaceSpans} makes. */
public final class BookInfoTask {

    private BookInfoTask() {
    }

    public static TypefaceSpan createTypefaceSpan(Typeface typeface) {
        return TypefaceSpans.create(typeface);
    }
}
