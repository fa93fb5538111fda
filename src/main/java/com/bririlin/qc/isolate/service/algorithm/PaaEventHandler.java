/*
 * Receives QcPaaEvent instances, for example from an engine that has this handler set on it.
 */
package com.bririlin.qc.isolate.service.algorithm;

import org.jetbrains.annotations.NotNull;

public interface PaaEventHandler {
    void handleEvent(@NotNull QcPaaEvent event);
}
