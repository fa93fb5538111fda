/*
 * Wraps a Typeface in a TypefaceSpan; the TypefaceSpan(Typeface) constructor requires Android API
 * 28 or later.
 */
package com.alrivik.feature.clouddrive;

import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

public final class TypefaceSpans {
    public static TypefaceSpan create(Typeface typeface) {
        return new TypefaceSpan(typeface);
    }
}
