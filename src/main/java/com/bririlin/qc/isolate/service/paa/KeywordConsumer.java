/*
 * Callback interface that receives a non-null list of keyword strings.
 */
package com.bririlin.qc.isolate.service.paa;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface KeywordConsumer {
    void accept(@NotNull List<String> list);
}
