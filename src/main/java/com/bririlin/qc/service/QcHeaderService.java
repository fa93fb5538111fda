/*
 * Service contract for recording the current business id and session id, either of which may be
 * null.
 */
package com.bririlin.qc.service;

import app.qa.QcBaseService;

import org.jetbrains.annotations.Nullable;

public interface QcHeaderService extends QcBaseService {
    void setCurrentSession(@Nullable String bizId, @Nullable String sessionId);
}
