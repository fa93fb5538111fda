/*
 * Consumer that casts each received value to Throwable and takes no action, so errors handed to it
 * are dropped.
 */
package com.alrivik.feature.study.crop;

import functional.Consumer2;

public final class ErrorConsumer implements Consumer2 {
    public ErrorConsumer() {
    }

    @Override
    public final void accept(Object object) {
        Throwable throwable = (Throwable) object;
    }
}
