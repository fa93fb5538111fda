package com.norveza.platform.community.quark.circle.mine.history;

/**
 * Writes a repo's circle history to the store (see {@link BrowserCircleHistoryRepo#saveHistory}).
 */
final class HistorySaveTask implements Runnable {

    private final BrowserCircleHistoryRepo repo;

    HistorySaveTask(BrowserCircleHistoryRepo repo) {
        this.repo = repo;
    }

    @Override
    public void run() {
        BrowserCircleHistoryRepo.saveHistory(repo);
    }
}
