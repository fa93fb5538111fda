/*
 * Holds the flags, callback and result shared by one circle load, and passes the result to
 * CircleLoadHelper.deliver together with the callback's target and listener.
 */
package community.circle.load;

import loader.CircleLoadHelper;
import loader.PendingLoad;

/**
 * 并发加载结果汇总任务：每个分支完成后运行，只有当 flags 全部为 true 时才把结果交给回调。
 */
public final class LoadCompletionRunnable implements Runnable {
    public final boolean[] flags;
    public final CircleLoader.LoadCallback callback;
    public final CircleLoader.LoadResult result;

    public LoadCompletionRunnable(boolean[] flags, CircleLoader.LoadCallback callback,
                                  CircleLoader.LoadResult result) {
        this.flags = flags;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        boolean[] combined = flags;
        // Only slots 0 and 1 are checked. The first branch to finish returns here, and the second
        // finds both set and delivers.
        boolean fullyComplete = combined[0] && combined[1];
        if (!fullyComplete) {
            return;
        }
        // The cast requires every LoadCallback handed to the loader to be a PendingLoad; any other
        // implementation throws ClassCastException here.
        PendingLoad sink = (PendingLoad) callback;
        CircleLoadHelper.deliver(
                sink.target, sink.listener, result);
    }
}
