/*
 * Holds a data resolver that arrives later, plus an enabled flag. Consumers wait on the deferred
 * until setResolver supplies the resolver. Only the first setResolver call takes effect.
 */
package com.bririlin.qc.isolate.service.algorithm;

import kotlinx.coroutines.JobSupport;

import app.chat.model.NuDataCallback;
import app.chat.model.NuDataResolver;
import app.errors.ErrorLogger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PaaResultSource implements NuDataCallback {
    @NotNull
    private final kotlinx.coroutines.CompletableDeferred<NuDataResolver> deferred;
    private boolean enabled;

    public PaaResultSource() {
        // With no parent job, the deferred is not cancelled along with any other job, and it
        // starts out enabled.
        this.deferred = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null);
        this.enabled = true;
    }

    @Override
    public void setResolver(@Nullable NuDataResolver resolver) {
        // The deferred can only be completed once.
        if (((JobSupport) deferred).isCompleted()) {
            // A repeat call only logs an error and leaves the first resolver in place.
            ErrorLogger.INSTANCE.onError("nu source has completed, not set again", null);
        } else {
            // Completing with a null resolver still counts as completion, so any later call is
            // logged and ignored.
            deferred.complete(resolver);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @NotNull
    public final kotlinx.coroutines.CompletableDeferred<NuDataResolver> getDeferred() {
        return deferred;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
