/*
 * A LazyNetClient whose shared instance builds clients through PollingSseMapper, which calls
 * createHttpClient with only the Long argument.
 */
package com.bririlin.qc.net.task;

import app.function.Function1;

import org.jetbrains.annotations.NotNull;

public final class PollingNetClient extends LazyNetClient {
    @NotNull
    public static final PollingNetClient instance = new PollingNetClient(new PollingSseMapper());

    public PollingNetClient(Function1 function1) {
        super(function1);
    }
}
