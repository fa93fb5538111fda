package rank;

import com.norveza.platform.rank.source.RankRepository;
import com.norveza.platform.rank.source.RankResource;

import request.RankRequest;

/**
 * Runnable that captures a repository, request handle, page index, page size, listener and an
 * already built resource. When run, it passes all six unchanged to
 * RankRepository.deliverCachedResult, so the delivery happens on whatever thread executes the task
 * rather than where it was created.
 */
public final class RankSourceTask implements Runnable {
    public final RankRepository source;
    public final RankRequest.Handle callback;
    public final int pageIndex;
    public final int pageSize;
    public final RankCallback listener;
    public final RankResource resource;

    public RankSourceTask(
            RankRepository source,
            RankRequest.Handle callback,
            int pageIndex,
            int pageSize,
            RankCallback listener,
            RankResource resource
    ) {
        this.source = source;
        this.callback = callback;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.listener = listener;
        this.resource = resource;
    }

    @Override
    public final void run() {
        RankRepository.deliverCachedResult(source, callback, pageIndex, pageSize, listener, resource);
    }
}
