package com.bririlin.clouddrive.homepage.maintab;

import com.alrivik.feature.clouddrive.message.CloudMessageManager;

public final class MainTabMessageTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        // Body of the task that MainTabStatsTask hands to ThreadManager.execute.
        CloudMessageManager.refresh();
    }
}
