/*
 * Maps a string to itself, or to null when it is null, empty or whitespace only, so "  " becomes
 * null.
 */
package com.alrivik.feature.clouddrive.newshare;

import functional.Callback2;
import kotlin.text.StringsKt;

public final class NonBlankStringFilter implements Callback2 {

    @Override
    public final Object invoke(Object value) {
        String text = (String) value;
        if (text == null || StringsKt.isBlank(text)) {
            return null;
        }
        return text;
    }
}
