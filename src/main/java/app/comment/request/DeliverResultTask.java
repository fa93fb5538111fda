/*
 * Runnable that PostCommentTask posts to hand a finished request's result to the callback; with a
 * null callback the result is dropped.
 */
package app.comment.request;

import com.norveza.controller.network.data.HttpResult;

public final class DeliverResultTask implements Runnable {
    public final CommentRequester.ResultCallback callback;
    /**
     * Raw type; holds whatever requestComment returned.
     */
    public final HttpResult result;

    public DeliverResultTask(CommentRequester.ResultCallback callback, HttpResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        CommentRequester.ResultCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(this.result);
        }
    }
}
