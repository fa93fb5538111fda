/*
 * Runnable that delivers a stored HttpResult to a PostListCallback when run, so a finished result
 * can be handed to whatever thread executes the task.
 */
package community.tag.detail;

import com.norveza.controller.network.data.HttpResult;

public final class ResultCallbackTask implements Runnable {

    public final TagDetailRepository.PostListCallback callback;
    public final HttpResult result;

    public ResultCallbackTask(TagDetailRepository.PostListCallback postListCallback, HttpResult httpResult) {
        this.callback = postListCallback;
        this.result = httpResult;
    }

    @Override
    public final void run() {
        // A null callback makes the task do nothing.
        if (this.callback != null) {
            this.callback.onResult(this.result);
        }
    }
}
