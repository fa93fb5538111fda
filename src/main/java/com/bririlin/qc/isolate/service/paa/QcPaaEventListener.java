/*
 * QcPaaSource subtype that only redeclares onEvent and adds no new members.
 */
package com.bririlin.qc.isolate.service.paa;

import org.jetbrains.annotations.NotNull;

public interface QcPaaEventListener extends QcPaaSource {
    @Override
    void onEvent(@NotNull QcPaaEvent qcPaaEvent);
}
