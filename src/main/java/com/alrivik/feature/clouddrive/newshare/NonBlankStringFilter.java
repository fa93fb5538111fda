package com.alrivik.feature.clouddrive.newshare;

import functional.Callback2;
import kotlin.text.StringsKt;

public final class NonBlankStringFilter implements Callback2 {

    @Override
    public final Object invoke(Object obj) {
        String str = (String) obj;
        // Null, empty and whitespace-only strings all map to null. For example, "  " gives null
        // and " a " is returned unchanged.
        if (str == null || StringsKt.isBlank(str)) {
            return null;
        }
        return str;
    }
}
