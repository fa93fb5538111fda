/*
 * Maps a StatEventInfo field by field into a new StatEvent; a null source fails with
 * NullPointerException.
 */
package com.alrivik.base.kmp;

import app.camera.contract.StatEvent;
import ui.StatEventInfo;

public final class ModelConverterKt {
    public static final StatEvent convert(StatEventInfo source) {
        return new StatEvent(source.getCategory(), source.getAction(), source.getLabel(), source.getValue(), source.getExtras());
    }
}
