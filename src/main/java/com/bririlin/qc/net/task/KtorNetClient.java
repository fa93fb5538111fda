/*
 * A LazyNetClient whose shared instance builds clients through KtorClientFactory; the constructor
 * only forwards its factory to the superclass.
 */
package com.bririlin.qc.net.task;

import app.function.Function1;

import org.jetbrains.annotations.NotNull;

public final class KtorNetClient extends LazyNetClient {
    @NotNull
    public static final KtorNetClient instance = new KtorNetClient(new KtorClientFactory());

    public KtorNetClient(Function1 function1) {
        super(function1);
    }
}
