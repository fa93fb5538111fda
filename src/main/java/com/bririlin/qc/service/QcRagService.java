/*
 * Extends MsgShareFileService with a lookup of source references for an id, delivered through a
 * RagSourceRefListener instead of being returned.
 */
package com.bririlin.qc.service;

import app.chat.model.MsgShareFileService;
import request.RagSourceRefRequestBody;

import org.jetbrains.annotations.NotNull;

public interface QcRagService extends MsgShareFileService {
    void fetchRagSource(@NotNull String id, @NotNull RagSourceRefRequestBody ragSourceRefRequestBody, @NotNull RagSourceRefListener ragSourceRefListener);
}
