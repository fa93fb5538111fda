package com.alrivik.feature.study.performance.prerequest;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Resolver of the topic-detect readiness check: starts the readiness chain (library, model,
 * detector) of TopicPrefetchManager, which sets the completer when it ends.
 */
public final class AnimationEndListener implements CallbackToFutureAdapter.Resolver<TopicPrefetchManager.CheckResult> {

    @Override
    public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<TopicPrefetchManager.CheckResult> completer) {
        TopicPrefetchManager.startTopicDetect(completer);
        return "topic detect check";
    }
}
