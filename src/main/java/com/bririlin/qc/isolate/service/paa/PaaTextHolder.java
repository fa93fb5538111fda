/*
 * Package-private mutable holder for one nullable string, which starts as null and is read and
 * replaced through its getter and setter.
 */
package com.bririlin.qc.isolate.service.paa;

import org.jetbrains.annotations.Nullable;

final class PaaTextHolder {
    @Nullable
    private String text;

    public PaaTextHolder() {}

    @Nullable
    public final String getText() {
        return this.text;
    }

    public final void setText(@Nullable String string) {
        this.text = string;
    }
}
