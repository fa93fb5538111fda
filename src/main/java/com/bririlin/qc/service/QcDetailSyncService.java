/*
 * Service contract that syncs detail for a string key from a RAG source reference request and
 * reports to a QcRagSourceListener.
 */
package com.bririlin.qc.service;

import app.qa.QcBaseService;

import org.jetbrains.annotations.NotNull;

import request.RagSourceRefRequestBody;

public interface QcDetailSyncService extends QcBaseService {
    void syncDetail(@NotNull String str, @NotNull RagSourceRefRequestBody ragSourceRefRequestBody, @NotNull QcRagSourceListener qcRagSourceListener);
}
