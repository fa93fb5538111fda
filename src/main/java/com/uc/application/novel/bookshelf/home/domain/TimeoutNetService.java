/*
 * Starts one bookshelf load: a cache read and a network batch run as separate posts, and both go
 * through a wrapping callback to the caller's delegate. load creates a LoadTracker, a
 * HandlerThread with a Handler on it, and one LoadTask that both runnables share. The wrapper
 * calls notifyCallback only for network results. The tracker therefore records the loaded and
 * delivered steps for the network path and finishes after the network delivery. Nothing orders the
 * two runnables, so the delegate may get the cache and network results in either order.
 */
package com.uc.application.novel.bookshelf.home.domain;

import app.operation.FlowResult;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.operation.core.StateResult;
import com.uc.application.novel.bookshelf.home.data.repository.SyqStyleHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.bookshelf3.RecommListKeys;
import app.bookshelf3.SlotKeys;
import app.bookshelf3.BookCircleFeedRepository;

import app.service.api.LegacyRunnableService;

import stat.LoadTracker;

import locator.ServiceLocator;

public class TimeoutNetService {

    private final SlotKeys recommendRepository;
    private final RecommListKeys syqRepository;
    private final BookCircleFeedRepository cacheRepository;

    public TimeoutNetService(@NonNull SlotKeys recommendRepository,
                             @NonNull RecommListKeys syqRepository,
                             @NonNull BookCircleFeedRepository cacheRepository) {
        this.recommendRepository = recommendRepository;
        this.syqRepository = syqRepository;
        this.cacheRepository = cacheRepository;
    }

    /**
     * Package-level accessor the runnables use to reach the feed repository held by the service.
     */
    static BookCircleFeedRepository getCacheRepository(TimeoutNetService service) {
        return service.cacheRepository;
    }

    // beforeDelivery: called right after the network load, before the result is handed to the callback
    static void notifyCallback(TimeoutNetService service, LoadTracker tracker, FlowResult si, boolean beforeDelivery) {

        // In the default style both flags stay false, so the tracker is told (false, false).
        boolean feedHit = false;
        boolean feedCached = false;
        if (!SyqStyleHelper.isDefaultStyle()) {
            BookCircleFeedRepository cacheRepository = service.cacheRepository;
            boolean hasValue = false;
            if (si != null && si.isSuccess()) {
                StateResult result = si.getResult(cacheRepository.buildFeedRequest(1));
                // A feed hit means the batch succeeded and the feed key came back as UPDATE or
                // NO_UPDATE. Any other state, a failed batch or a null result counts as a miss.
                if (result.getState() == StateResult.State.UPDATE || result.getState() == StateResult.State.NO_UPDATE) {
                    hasValue = true;
                }
            }
            feedHit = hasValue;
            // feedCached is read from the repository after the load, separately from whether the
            // network hit.
            feedCached = cacheRepository.getCachedFeed(1) != null;
        }

        // NetLoadRunnable passes true; the wrapping callback passes false, and only that path
        // finishes the tracker.
        if (beforeDelivery) {
            tracker.onNetLoaded(feedHit, feedCached);
        } else {
            tracker.onNetDelivered(feedHit, feedCached);
            tracker.finish();
        }
    }

    /**
     * The wrapper calls the delegate's onResult directly rather than its deliver, so the
     * delegate's stored value is not set by this path.
     */
    public void load(@NonNull LoadTask.LoadCallback<FlowResult> delegate) {

        final LoadTracker tracker = new LoadTracker();
        tracker.start();

        LoadTask.LoadCallback wrappedCallback = new LoadTask.LoadCallback<FlowResult>() {
            @Override
            protected void onResult(FlowResult si, boolean fromCache) {
                // Cache results skip the tracker, so it is finished once, after the network
                // delivery.
                if (!fromCache) {
                    notifyCallback(TimeoutNetService.this, tracker, si, false);
                }
                delegate.onResult(si, fromCache);
            }
        };

        LoadTask task = new LoadTask<FlowResult>() {
        };
        // Both runnables quit this thread, and the net runnable also clears the handler created on
        // its looper.
        final HandlerThread thread = new HandlerThread("timeout-handler");
        thread.start();
        final Handler handler = new Handler(thread.getLooper());

        Logger.debug("TimeoutNetService", "load start.", true);

        ServiceLocator.get(LegacyRunnableService.class).post(new NetLoadRunnable(this, tracker, task, wrappedCallback, handler, thread));

        // The cache read runs on ThreadManager while the network runnable was posted through
        // LegacyRunnableService.
        ThreadManager.execute(new CacheLoadRunnable(this, task, wrappedCallback, thread));
    }
}
