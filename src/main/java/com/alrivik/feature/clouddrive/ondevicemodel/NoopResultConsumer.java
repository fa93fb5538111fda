/*
 * BiConsumer that ignores both its result and token arguments and does nothing.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.util.function.BiConsumer;

public final class NoopResultConsumer implements BiConsumer {

    @Override
    public final void accept(Object result, Object token) {
    }
}
