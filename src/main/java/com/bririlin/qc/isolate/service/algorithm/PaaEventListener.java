/*
 * Re-declares onEvent from PaaEngine; implementers must still supply every engine method.
 */
package com.bririlin.qc.isolate.service.algorithm;

import org.jetbrains.annotations.NotNull;

public interface PaaEventListener extends PaaEngine {
    @Override
    void onEvent(@NotNull QcPaaEvent event);
}
