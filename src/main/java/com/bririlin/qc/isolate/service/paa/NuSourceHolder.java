/*
 * Holds a data source resolver as a one-shot deferred value plus a mutable enabled flag, both
 * updated through ConfigListener callbacks. The deferred is created with no parent job, so anyone
 * awaiting getSource suspends until the first onResolverChanged call completes it.
 */
package com.bririlin.qc.isolate.service.paa;

import app.qa.ConfigListener;
import app.qa.DataSourceResolver;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.JobSupport;

import logging.QcLogger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NuSourceHolder implements ConfigListener {
    @NotNull
    private final CompletableDeferred<DataSourceResolver> source = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null);
    /**
     * Starts as true and keeps that value until onEnabledChanged reports otherwise.
     */
    private boolean enabled = true;

    @Override
    public void onEnabledChanged(boolean value) {
        this.enabled = value;
    }

    @Override
    public void onResolverChanged(@Nullable DataSourceResolver dataSourceResolver) {
        // The source can only be completed once
        if (((JobSupport) this.source).isCompleted()) {
            QcLogger.INSTANCE.log("nu source has completed, not set again", null);
            return;
        }
        this.source.complete(dataSourceResolver);
    }

    @NotNull
    public final CompletableDeferred<DataSourceResolver> getSource() {
        return this.source;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
