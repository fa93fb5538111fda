/*
 * Package-private mutable box for one nullable string that starts out as null.
 */
package com.bririlin.qc.isolate.service.algorithm;

import org.jetbrains.annotations.Nullable;

final class PaaStringHolder {
    @Nullable
    private String value;

    public PaaStringHolder() {
    }

    @Nullable
    public final String getValue() {
        return value;
    }

    public final void setValue(@Nullable String value) {
        this.value = value;
    }
}
