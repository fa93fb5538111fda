/*
 * Callback contract invoked with a non-null RAG source reference response.
 */
package com.bririlin.qc.service;

import com.bririlin.qc.net.task.msg.model.RagSourceRefResponse;

import org.jetbrains.annotations.NotNull;

public interface QcRagSourceListener {
    void onRagSourceRef(@NotNull RagSourceRefResponse ragSourceRefResponse);
}
