/*
 * A BaseService that exposes its QA session as a non-null QcServices.
 */
package com.bririlin.qc.service;

import model.BaseService;

import org.jetbrains.annotations.NotNull;

public interface QcSessionService extends BaseService {
    @NotNull
    QcServices getQaSession();
}
