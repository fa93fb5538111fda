package com.uc.compass.preheat;

/** Values the preheat code shares. */
final class Const {
    /** Charset of a prefetched main resource when the manifest names none. */
    static final String DEFAULT_CHARSET = "utf-8";

    private Const() {
    }
}
