package com.norveza.platform.community.quark.circle.mine.history;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A load callback that runs a task once the stored history has been loaded and merged, so a
 * change made before the first load is saved over the merged records rather than before them.
 */
final class AccountSwitchAction implements BrowserCircleHistoryRepo.HistoryCallback {

    private final Runnable task;

    AccountSwitchAction(Runnable task) {
        this.task = task;
    }

    @Override
    public void onLoaded(@NonNull List<CircleHistoryInfo> historyInfos) {
        task.run();
    }
}
