/*
 * Supplies the keyword list that an engine may draw on once it is set as the engine's provider.
 */
package com.bririlin.qc.isolate.service.algorithm;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PaaKeywordProvider {
    @NotNull
    List<String> getKeywords();
}
