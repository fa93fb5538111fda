/*
 * Runs background checks for bookshelf updates and reports the outcome of each check to the
 * registered UpdateListeners at most once. runUpdate bumps a generation counter, runs
 * updateChecker.checkUpdates on a worker thread and may arm a timeout on the main looper.
 * Whichever of the worker and the timeout sets the checking flag first does the reporting, and the
 * other is dropped. checkUpdateIfNeeded and scheduleUpdate only start checks when the shelf has
 * books and enough seconds have passed since lastUpdateTime, while manualUpdate starts one
 * directly. Listeners are called on NovelService.sHandler with the update type, a finish code and
 * a count.
 */
package com.uc.application.novel.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.bookshelf.facade.BookShelfFacadeManager;

import com.uc.application.novel.model.mechanism.Threads;
import com.uc.util.base.thread.ThreadManager;

import app.security.AccountExitAction;
import app.security.NovelService;

import gv2.PreferenceManager2;

import java.util.ArrayList;
import java.util.List;

import app.novel.controller.NovelMarker;

import quark.novel.util.NovelTextProvider;

import util.StringUtils2;

public class NovelUpdateService extends NovelService {
    private AccountExitAction updateChecker;
    /**
     * addListener keeps null entries out and refuses duplicates. notifyListeners iterates this
     * list on sHandler.
     */
    private List<UpdateListener> updateListeners = new ArrayList();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by each runUpdate call (1 for shelf-triggered checks, 2 for manual ones). It is read
     * when the listener loop runs, so listeners see the type of the newest check.
     */
    private int updateType = 0;
    private int updateCount = -1;
    private boolean checking = false;
    /**
     * Incremented under the lock by each runUpdate call. A worker reports only if the value it
     * captured still matches, so results of superseded checks are dropped.
     */
    private int generation = 0;
    public long lastTriggerTime = 0L;
    public long lastUpdateTime = 0L;
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Times in this class are epoch seconds, matching the throttles in checkUpdateIfNeeded
            // and scheduleUpdate.
            long currentTime = System.currentTimeMillis() / 1000L;
            lastUpdateTime = currentTime;
            mainHandler.removeCallbacks(timeoutTask);
            // Unlike claimResult, this ignores the generation. If a report has already been
            // claimed, the timeout does nothing; otherwise it claims the result and the worker's
            // later claimResult fails.
            synchronized (NovelUpdateService.this) {
                if (checking) {
                    return;
                }
                checking = true;
            }
            // An updateCount of -1 means no count was recorded, which is reported as finish 3 with
            // count 0. Any other value goes out as finish 0 with that count.
            if (updateCount == -1) {
                notifyListeners(NovelUpdateService.this, 3, 0);
                return;
            }
            notifyListeners(NovelUpdateService.this, 0, updateCount);
        }
    };

    static void notifyListeners(final NovelUpdateService service, final int finish, final int count) {
        // Because this stamps the time and removes the timeout, any report, whether from the
        // worker or the timeout, cancels a timeout that is still pending.
        service.lastUpdateTime = System.currentTimeMillis() / 1000L;
        service.mainHandler.removeCallbacks(service.timeoutTask);
        NovelService.sHandler.post(new Runnable() {
            @Override
            public void run() {
                for (UpdateListener listener : service.updateListeners) {
                    if (listener != null) {
                        listener.onCheckUpdateFinish(service.updateType, finish, count);
                    }
                }
            }
        });
    }


    private synchronized boolean claimResult(int gen) {
        // Example: runUpdate captures gen 4, then a second runUpdate makes generation 5 and clears
        // checking. Worker 4 then gets false here, and only worker 5 or the timeout can report.
        if (checking || gen != generation) {
            return false;
        }
        checking = true;
        return true;
    }

    public NovelUpdateService(NovelMarker controller) {
        super(controller);
        this.updateChecker = new AccountExitAction();
    }

    private void runUpdate(final int updateType, boolean fromAutoUpdate, boolean delayed) {
        this.updateType = updateType;
        mainHandler.removeCallbacks(timeoutTask);
        // The timeout is read in seconds from the configured text. An unparsable or non-positive
        // value falls back to 15, so the task fires after 15000 ms.
        String timeout = NovelTextProvider.resolveText("book_update_timeout", "15");
        long delay = StringUtils2.parseNumber(timeout, -1);
        if (delay <= 0) {
            delay = 15L;
        }
        // When delayed is false no timeout is armed and only the worker can report;
        // manualUpdate(false) takes this path.
        if (delayed) {
            mainHandler.postDelayed(timeoutTask, delay * 1000L);
        }
        final int gen;
        synchronized (this) {
            // The reset and the bump happen under the same lock claimResult uses, so a worker from
            // the previous check cannot claim between the reset and the new generation.
            this.updateCount = -1;
            this.checking = false;
            gen = ++generation;
        }
        if (fromAutoUpdate) {
            long now = System.currentTimeMillis() / 1000L;
            // Recording the time restarts the interval that isAutoUpdateDue measures. manualUpdate
            // passes true, so manual checks restart it as well.
            PreferenceManager2.getInstance("novel").putLong("flag_novel_last_update_time", now);
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int updateCount = updateChecker.checkUpdates();
                    // Skipped if the timeout has already reported or a newer check has started.
                    if (claimResult(gen)) {
                        notifyListeners(NovelUpdateService.this, 0, updateCount);
                    }
                } catch (Exception exception) {
                    Log.getStackTraceString(exception);
                    if (claimResult(gen)) {
                        notifyListeners(NovelUpdateService.this, 1, 0);
                    }
                }
            }
        });
    }

    private boolean isAutoUpdateDue() {
        String interval = NovelTextProvider.resolveText("book_autoupdate_time", "6");
        long lastUpdate = PreferenceManager2.getInstance("novel").getLong("flag_novel_last_update_time", -1L);
        long hours = StringUtils2.parseNumber(interval, -1);
        // The default "6" hours gives 21600 seconds. A stored time of -1 (never updated) makes
        // elapsed roughly the whole epoch, so a check is due.
        long intervalSeconds = hours * 3600;
        long now = System.currentTimeMillis();
        long elapsed = now / 1000L - lastUpdate;
        return elapsed > intervalSeconds;
    }

    private boolean hasBooksInShelf() {
        BookShelfFacadeManager manager = BookShelfFacadeManager.getInstance();
        if (manager == null) {
            // Double-checked creation: the second lookup under the lock keeps two threads from
            // each installing a new manager.
            synchronized (BookShelfFacadeManager.getLock()) {
                manager = BookShelfFacadeManager.getInstance();
                if (manager == null) {
                    manager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(manager);
                }
            }
        }
        List books = manager.getFacade2().getAllBooks();
        return books.size() > 0;
    }

    public boolean checkUpdateIfNeeded() {
        boolean isAutoUpdate = false;
        if (!hasBooksInShelf()) {
            // Stamping the time even with an empty shelf makes scheduleUpdate wait out its
            // 60-second throttle before trying again.
            lastUpdateTime = System.currentTimeMillis() / 1000L;
            return false;
        }
        long now = System.currentTimeMillis() / 1000L;
        // Allows at most one shelf-triggered check per 30 minutes. With lastUpdateTime 1000, a
        // call at 2800 (1800 s later) is skipped and one at 2801 runs.
        if (now - lastUpdateTime > 30 * 60) {
            isAutoUpdate = isAutoUpdateDue();
            runUpdate(1, isAutoUpdate, true);
            return true;
        }
        return false;
    }

    public void scheduleUpdate() {
        Threads.runInSingleThread(new Runnable() {
            @Override
            public void run() {
                if (!hasBooksInShelf()) {
                    NovelUpdateService.this.lastUpdateTime = System.currentTimeMillis() / 1000L;
                    return;
                }
                long now = System.currentTimeMillis() / 1000L;
                // Both throttles must pass: more than 60 seconds since the last trigger, and more
                // than 60 seconds since the last report or empty-shelf stamp.
                if (now - lastTriggerTime > 60 && now - lastUpdateTime > 60) {
                    runUpdate(1, isAutoUpdateDue(), true);
                    lastTriggerTime = System.currentTimeMillis() / 1000L;
                }
            }
        });
    }

    public boolean manualUpdate(boolean show) {
        // Type 2 marks a manual check, and show decides whether the timeout is armed.
        runUpdate(2, true, show);
        return true;
    }

    public void removeListener(UpdateListener listener) {
        if (listener == null) {
            return;
        }
        updateListeners.remove(listener);
    }

    public void addListener(UpdateListener listener) {
        if (listener == null) {
            return;
        }
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    public interface UpdateListener {
        void onCheckUpdateFinish(int type, int finish, int count);
    }

}
