package com.alrivik.feature.study.main.dococr;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import algorithm.AlgorithmResult2;
import app.result2.ProcessListener;

/**
 * Restores the pages of a scan as an editable word document: every page image (a cache key or
 * file path) runs through the restore chain of {@link RestoreWordProcessFactory} (page info, crop
 * to the page corners, layout algorithm), all pages in parallel. The callback hears the end: all
 * pages restored, or failed; a release while pages are still running cancels them and says so.
 * The content draw listener hears when the first page is ready to be shown.
 */
public class RestoreWordOcrManager {

    /**
     * Hears how a restore goes. Some callbacks hear it under the start/result/success names
     * instead: by default onRestore is their start, the end is their result (and, when every page
     * was restored, their success), and a failure or cancel is a result that did not succeed.
     */
    public interface RestoreCallback {
        /** The restore is asked for again (e.g. after a login or purchase). */
        default void onRestore() {
            onRestoreStart();
        }

        /** All pages ran; success when every page was restored. */
        default void onRestoreEnd(boolean success) {
            onRestoreResult(success);
            if (success) {
                onRestoreSuccess();
            }
        }

        default void onRestoreFailed() {
            onRestoreResult(false);
        }

        default void onRestoreCancelled() {
            onRestoreResult(false);
        }

        default void onRestoreStart() {
        }

        default void onRestoreResult(boolean success) {
        }

        default void onRestoreSuccess() {
        }
    }

    /** The running restore, as its chain nodes see it. */
    public interface AsyncCall {
        boolean isCancelled();
    }

    /** Hears when the first restored page can be drawn. */
    public interface OnContentDrawListener {
        void onContentDraw();
    }

    private static final String TAG = "restore_word";
    private static final int MAX_CONCURRENCY = 3;

    private String scene = "default";
    private boolean autoClose = true;
    @Nullable
    private OnContentDrawListener contentDrawListener;
    @Nullable
    private PaperTaskManager<AlgorithmResult2> taskManager;
    @Nullable
    private Restore running;

    public void setScene(String scene) {
        this.scene = TextUtils.isEmpty(scene) ? "default" : scene;
    }

    public String getScene() {
        return scene;
    }

    /** Whether the manager releases itself once a restore ended (default true). */
    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public void setOnContentDrawListener(@Nullable OnContentDrawListener listener) {
        this.contentDrawListener = listener;
    }

    public boolean isRunning() {
        Restore r = running;
        return r != null && !r.finished;
    }

    /**
     * Restores the pages. index is the page shown first (it is started first); names (may be
     * null) are the page names kept with the results; entry names where the restore came from.
     */
    public void start(@Nullable Context context, float[] pageCorners, float[] edgePoints, List<String> paths, int index,
                      RestoreCallback callback, String entry, boolean isScanTable, @Nullable List<String> names) {
        if (paths == null || paths.isEmpty()) {
            if (callback != null) {
                callback.onRestoreFailed();
            }
            return;
        }
        cancelRunning();
        Restore restore = new Restore(callback, paths.size());
        running = restore;
        if (taskManager == null) {
            taskManager = new PaperTaskManager.PaperTaskBuilder<AlgorithmResult2>()
                    .setConcurrency(MAX_CONCURRENCY)
                    .build();
        }
        List<Integer> order = new ArrayList<>();
        int first = index >= 0 && index < paths.size() ? index : 0;
        order.add(first);
        for (int i = 0; i < paths.size(); i++) {
            if (i != first) {
                order.add(i);
            }
        }
        for (int i : order) {
            String path = paths.get(i);
            String name = names != null && i < names.size() ? names.get(i) : null;
            submitPage(restore, path, name, i, pageCorners, edgePoints, entry, isScanTable);
        }
    }

    /** Restores the pages for an export, from the first one; paySource names the purchase entry. */
    public void restore(float[] pageCorners, float[] edgePoints, List<String> paths, int index,
                        RestoreCallback callback, String paySource, boolean isScanTable) {
        start(null, pageCorners, edgePoints, paths, index, callback, paySource, isScanTable, null);
    }

    private void submitPage(final Restore restore, String path, @Nullable String name, int pageIndex,
                            float[] pageCorners, float[] edgePoints, String entry, boolean isScanTable) {
        ProcessChain chain = ProcessChain.of(path, AlgorithmResult2.class)
                .thenChain(new RestoreWordProcessFactory(restore, null, path, pageCorners, edgePoints));
        // A page ends once, whether by completion or by error.
        final AtomicBoolean ended = new AtomicBoolean();
        PaperNodeTask task = new PaperNodeTask(chain)
                .setTag(TAG)
                .addListener(new ProcessListener() {
                    @Override
                    public void onComplete(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
                        if (ended.compareAndSet(false, true)) {
                            restore.onPageDone(success);
                        }
                    }

                    @Override
                    public void onError(@Nullable IProcessNode<?, ?, ?> node) {
                        if (ended.compareAndSet(false, true)) {
                            restore.onPageDone(false);
                        }
                    }
                });
        AlgorithmResult2 info = new AlgorithmResult2();
        info.setIndex(pageIndex);
        info.putExtra("scene", scene);
        info.putExtra("entry", entry == null ? "default" : entry);
        info.putExtra("scan_table", isScanTable ? "1" : "0");
        if (!TextUtils.isEmpty(name)) {
            info.putExtra("name", name);
        }
        restore.tasks.add(task);
        PaperTaskManager<AlgorithmResult2> manager = taskManager;
        if (manager != null) {
            manager.submit(info, task);
        }
    }

    private void cancelRunning() {
        Restore r = running;
        running = null;
        if (r != null && !r.finished) {
            r.cancel();
        }
    }

    /** Cancels a restore still running (its callback hears it) and frees the task manager. */
    public void release() {
        cancelRunning();
        PaperTaskManager<AlgorithmResult2> manager = taskManager;
        taskManager = null;
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /** One restore of a set of pages. */
    private final class Restore implements AsyncCall {
        final RestoreCallback callback;
        final int total;
        final List<PaperNodeTask> tasks = new ArrayList<>();
        int done;
        int failed;
        boolean contentDrawn;
        volatile boolean cancelled;
        volatile boolean finished;

        Restore(RestoreCallback callback, int total) {
            this.callback = callback;
            this.total = total;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        synchronized void onPageDone(boolean success) {
            if (finished || cancelled) {
                return;
            }
            done++;
            if (!success) {
                failed++;
            } else if (!contentDrawn) {
                contentDrawn = true;
                final OnContentDrawListener listener = contentDrawListener;
                if (listener != null) {
                    ThreadManager.post(2, listener::onContentDraw);
                }
            }
            if (done < total) {
                return;
            }
            finished = true;
            final boolean allRestored = failed == 0;
            ThreadManager.post(2, () -> {
                if (callback != null) {
                    if (allRestored) {
                        callback.onRestoreEnd(true);
                    } else {
                        callback.onRestoreFailed();
                    }
                }
                if (autoClose && running == Restore.this) {
                    release();
                }
            });
        }

        synchronized void cancel() {
            if (finished) {
                return;
            }
            cancelled = true;
            finished = true;
            for (PaperNodeTask task : tasks) {
                task.cancel();
            }
            if (callback != null) {
                ThreadManager.post(2, callback::onRestoreCancelled);
            }
        }
    }
}
