/*
 * Task callback that hands each page-load result to AiTrackLoadPage.onPageLoaded and returns what
 * it returns.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card;

import tasks.TaskCallback;
import tasks.TaskResult;

public final class AiTrackPageLoader implements TaskCallback {
    @Override
    public final Object onResult(TaskResult params) {
        return AiTrackLoadPage.onPageLoaded(params);
    }
}
