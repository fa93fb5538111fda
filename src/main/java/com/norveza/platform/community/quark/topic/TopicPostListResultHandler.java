/*
 * Adapts a work flow result to a post list callback by casting the value to StateResult.
 */
package com.norveza.platform.community.quark.topic;

import com.norveza.platform.operation.core.OperaException;
import com.norveza.platform.operation.core.StateResult;

import java.io.IOException;

import app.operation.ResultListener;

public final class TopicPostListResultHandler implements ResultListener {
    public final TopicHomeRepository.PostListCallback callback;

    public TopicPostListResultHandler(TopicHomeRepository.PostListCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Object value) {
        StateResult result = (StateResult)value;
        TopicHomeRepository.PostListCallback callback = this.callback;
        // A null value becomes an INVALID StateResult wrapping an IOException, so the callback
        // always receives a result object; with no callback nothing happens.
        if (result == null) {
            StateResult.State state = StateResult.State.INVALID;
            StateResult invalidResult = new StateResult(state, null, new OperaException((String)null, new IOException("result is null")));
            if (callback != null) {
                callback.onLoaded(invalidResult);
            }
        } else if (callback != null) {
            callback.onLoaded(result);
        }

    }
}
