package rank;

import com.norveza.platform.rank.source.RankResource;

import request.RankRequest;

/**
 * Runnable that delivers an ERROR resource with no data and a false flag to the callback. If the
 * request handle is cancelled by the time it runs, it delivers nothing.
 */
public final class ErrorTask implements Runnable {
    public final RankRequest.Handle renderer;
    public final RankCallback callback;

    public ErrorTask(RankRequest.Handle renderer, RankCallback callback) {
        this.renderer = renderer;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (!renderer.isCancelled()) {
            RankResource data = new RankResource(RankResource.State.ERROR, null, false);
            callback.onResult(data);
        }
    }
}
