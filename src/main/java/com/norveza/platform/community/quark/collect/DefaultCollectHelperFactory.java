/*
 * Supplies stub parts to the abstract factory, so createHelper yields a repository backed by
 * StubCollectService and StubCollectLocalSource.
 */
package com.norveza.platform.community.quark.collect;

import app.collect.CollectLocalSource;
import app.collect.CollectRemoteSource;
import collect.StubCollectLocalSource;
import app.collect.StubCollectService;

import org.jetbrains.annotations.NotNull;

public final class DefaultCollectHelperFactory<T> extends AbstractCollectHelperFactory<T> {

    @NotNull
    @Override
    public CollectRemoteSource<T> createSource() {
        // Returns a new stub on each call.
        return new StubCollectService<>();
    }

    @NotNull
    @Override
    public CollectLocalSource<T> createGuide() {
        return new StubCollectLocalSource<>();
    }
}
