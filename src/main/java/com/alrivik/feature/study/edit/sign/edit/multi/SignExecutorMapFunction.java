/*
 * Maps each page view model in the stream to a MultiSignObservable that shares one executor and
 * name context; DefaultSignExecutor's concatMap relies on it.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import com.alrivik.feature.study.edit.sign.MultiSignNameContext;

import io.reactivex.functions.Function;

public final class SignExecutorMapFunction implements Function {
    public final MultiSignHandler.DefaultSignExecutor executor;
    public final MultiSignNameContext nameContext;

    public SignExecutorMapFunction(MultiSignHandler.DefaultSignExecutor executor, MultiSignNameContext nameContext) {
        this.executor = executor;
        this.nameContext = nameContext;
    }

    @Override
    public final Object apply(Object item) {
        // Items must be MultiSignViewModel instances; any other type fails the cast with
        // ClassCastException.
        return new MultiSignObservable(this.executor, (MultiSignViewModel) item, this.nameContext);
    }
}
