package rank;

import com.norveza.platform.rank.source.RankResource;

import request.RankRequest;

/**
 * Runnable that reports INTERNAL_ERROR_NO_RENDERING, with no data and a false flag, to the
 * callback. It skips the report if the handle is cancelled when it runs. Its body matches
 * NoRenderingTask.
 */
public final class NoRenderingRetryTask implements Runnable {
    public final RankRequest.Handle renderer;
    public final RankCallback callback;

    public NoRenderingRetryTask(RankRequest.Handle renderer, RankCallback callback) {
        this.renderer = renderer;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (!renderer.isCancelled()) {
            RankResource data = new RankResource(RankResource.State.INTERNAL_ERROR_NO_RENDERING, null, false);
            callback.onResult(data);
        }
    }
}
