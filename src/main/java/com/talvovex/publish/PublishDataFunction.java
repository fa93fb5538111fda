/*
 * Adapts AIStudioPublishWindow.handlePublishData to Function1, casting the argument to
 * AIStudioPublishData and returning the handler's result.
 */
package com.talvovex.publish;

import app.function.Function1;

import com.talvovex.publish.data.AIStudioPublishData;

public final class PublishDataFunction implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return AIStudioPublishWindow.handlePublishData((AIStudioPublishData) obj);
    }
}
