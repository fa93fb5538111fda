/*
 * Exposes a non-null type string together with a non-null QcPaaSource value.
 */
package com.bririlin.qc.isolate.service.paa;

import org.jetbrains.annotations.NotNull;

public interface PaaTypedSource {
    @NotNull
    String getType();

    @NotNull
    QcPaaSource getValue();
}
