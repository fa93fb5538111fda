/*
 * Callback interface that is given one non-null QcPaaEvent per call.
 */
package com.bririlin.qc.isolate.service.paa;

import org.jetbrains.annotations.NotNull;

public interface PaaEventHandler {
    void handle(@NotNull QcPaaEvent qcPaaEvent);
}
