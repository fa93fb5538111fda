package cointask;

import com.uc.application.novel.adapter.NovelSDKEngine;

import coindispatch.CoinTaskDispatcher;

/**
 * The reading coin tasks of the novel pages: their switches ({@link CoinConfigRepo}) and their
 * data ({@link #getTaskDispatcher}). Task data is loaded only while the tasks are on and the user
 * is logged in.
 */
public class CoinTaskManager {

    private final CoinTaskDispatcher dispatcher = new CoinTaskDispatcher();

    private CoinTaskManager() {
    }

    public static CoinTaskManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public CoinTaskDispatcher getTaskDispatcher() {
        return dispatcher;
    }

    /** Whether the bookshelf shows the coin tasks. */
    public boolean isShelfSwitchOn() {
        return CoinConfigRepo.getInstance().isShelfSwitchOn();
    }

    private static boolean canLoad() {
        return CoinConfigRepo.getInstance().isEnabled()
                && NovelSDKEngine.getInstance().getAccountService().isLogin();
    }

    /** Loads the task data again (e.g. after a task was done). */
    public static void refresh() {
        if (canLoad()) {
            getInstance().dispatcher.requestTaskData();
        }
    }

    /** Starts the coin tasks: loads their data if none is loaded yet. */
    public static void start() {
        CoinTaskManager manager = getInstance();
        if (canLoad() && manager.dispatcher.getTaskSummary() == null) {
            manager.dispatcher.requestTaskData();
        }
    }

    private static class InstanceHolder {
        static final CoinTaskManager INSTANCE = new CoinTaskManager();
    }
}
