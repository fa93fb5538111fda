package com.alrivik.feature.study.performance.prerequest;

import com.google.common.base.Function;

/**
 * The last step of prefetchDetect before the listener hears the result: a result that carries no
 * detect rect (the init check or the detection failed) gets an empty, unsuccessful one, so the
 * listener can read its sub error code (-20, not assigned).
 */
public final class AnimatorSequence implements Function<TopicPrefetchManager.PrefetchResult, TopicPrefetchManager.PrefetchResult> {

    @Override
    public TopicPrefetchManager.PrefetchResult apply(TopicPrefetchManager.PrefetchResult result) {
        if (result.detectRect == null) {
            result.detectRect = new TopicPrefetchManager.DetectRect();
        }
        return result;
    }
}
