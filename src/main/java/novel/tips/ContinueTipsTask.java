/*
 * Carries a ContinueReadTips instance, the shown count read in show, the source tag and the
 * caller's callback; run posts ContinueReadTips.dispatchResult with them to ThreadManager's UI
 * thread, so the callback runs there.
 */
package novel.tips;

import com.ucweb.common.util.thread.ThreadManager;

public final class ContinueTipsTask implements Runnable {
    public final ContinueReadTips host;
    public final int shownCount;
    public final String source;
    public final ContinueReadTips.ContinueTipsCallback callback;

    public ContinueTipsTask(ContinueReadTips host, int count, String source, ContinueReadTips.ContinueTipsCallback callback) {
        this.host = host;
        this.shownCount = count;
        this.source = source;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ThreadManager.post(ThreadManager.THREAD_UI, () -> ContinueReadTips.dispatchResult(host, shownCount, source, callback));
    }
}
