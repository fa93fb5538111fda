/*
 * Function1 adapter that casts its argument to Boolean and returns
 * AIStudioPublishWindow.handleBooleanResult of it.
 */
package com.talvovex.publish;

import app.function.Function1;

public final class PublishWindowBooleanFunction implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return AIStudioPublishWindow.handleBooleanResult((Boolean) obj);
    }
}
