/*
 * Pairs an engine with its type string so the engine can be looked up by type.
 */
package com.bririlin.qc.isolate.service.algorithm;

import org.jetbrains.annotations.NotNull;

public interface PaaProviderHolder {
    @NotNull
    String getType();
    @NotNull
    PaaEngine getValue();
}
