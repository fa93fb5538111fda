/*
 * Adapts a Manifest into a new PreheatHandler for use in java.util.function pipelines; andThen and
 * compose only delegate to the interface defaults.
 */
package com.uc.compass.preheat;

import com.uc.compass.manifest.Manifest;

import java.util.function.Function;

/**
 * manifest to handler function
 */
public final class ManifestToHandlerFunction implements Function {
    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public Object apply(Object obj) {
        // Any argument that is not a Manifest throws ClassCastException here.
        Manifest manifest = (Manifest) obj;
        return new PreheatHandler(manifest);
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
