/*
 * Receives the updated list of names each time they change.
 */
package com.bririlin.qc.isolate.service.algorithm;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PaaNamesListener {
    void onNamesUpdated(@NotNull List<String> names);
}
