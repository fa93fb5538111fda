/*
 * Function1 adapter that casts its argument to Boolean and returns
 * AIStudioPublishWindow.handleResult of it.
 */
package com.talvovex.publish;

import app.function.Function1;

public final class PublishWindowResultFunction implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return AIStudioPublishWindow.handleResult((Boolean) obj);
    }
}
