package progress;

import com.uc.application.novel.readerbusiness.opera.coin.CoinTaskInfo;
import com.uc.application.novel.readerbusiness.opera.coin.ui.CoinListenProgressView;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;

import coin.CoinTaskSummary;

/**
 * Keeps the reader's listen progress bar in step with the coin task data: while a view is bound,
 * each load or update of the tasks moves its bar (full at levels 0, 2 and 3; at level 1 the time
 * listened of the first unfinished task over its target).
 */
public final class ProgressBinder implements pridania.CoinTaskManager.TaskListener {

    private final pridania.CoinTaskManager tasks;
    private WeakReference<CoinListenProgressView> viewRef;

    public ProgressBinder(pridania.CoinTaskManager tasks) {
        this.tasks = tasks;
    }

    /** Binds {@code view}; null unbinds the current one. */
    public void bind(CoinListenProgressView view) {
        if (view == null) {
            viewRef = null;
            tasks.removeListener(this);
            return;
        }
        viewRef = new WeakReference<>(view);
        tasks.addListener(this);
    }

    @Override
    public void onTaskDataLoaded(CoinTaskSummary data) {
        show(data);
    }

    @Override
    public void onTaskDataFailed() {
    }

    @Override
    public void onTaskUpdated(CoinTaskSummary data, String taskType) {
        show(data);
    }

    private void show(final CoinTaskSummary data) {
        if (data == null) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            WeakReference<CoinListenProgressView> ref = viewRef;
            CoinListenProgressView view = ref != null ? ref.get() : null;
            if (view == null) {
                return;
            }
            int level = data.getOtherLevel();
            if (level == 0 || level == 2 || level == 3) {
                view.animateProgress(100, 100);
            } else if (level == 1) {
                CoinTaskInfo info = data.getFirstUnfinishedPrimary();
                if (info != null) {
                    view.animateProgress(info.getHasReadTimeSec(), info.getTargetTime());
                }
            }
        });
    }
}
