/*
 * Hands a new MainTabMessageTask to ThreadManager.execute instead of running it on the calling
 * thread.
 */
package com.bririlin.clouddrive.homepage.maintab;

import com.ucweb.common.util.thread.ThreadManager;

public final class MainTabStatsTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        ThreadManager.execute(new MainTabMessageTask());
    }
}
