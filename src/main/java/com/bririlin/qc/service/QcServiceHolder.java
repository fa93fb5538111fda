/*
 * Holds one QcSessionService that ServiceFactory builds lazily on the first getService call, and
 * every later call returns that same instance.
 */
package com.bririlin.qc.service;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class QcServiceHolder {
    @NotNull
    private static final Lazy<QcSessionService> serviceLazy = LazyKt.lazy(new app.chat.model.ServiceFactory());

    @NotNull
    public static final QcSessionService getService() {
        return serviceLazy.getValue();
    }
}
