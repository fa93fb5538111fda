/*
 * Runs decompression tasks one at a time and relays their outcome to the Flutter view as JSON
 * events. The task at the head of taskQueue is the running one. enqueueTask starts a task only
 * when the queue is empty, and each completion, handled failure or cancel polls the head and posts
 * the next task to ThreadManager. onTaskComplete also writes a history record for non-Temp
 * requests, reading the request from the head before it is removed. A separate map keeps one
 * handler per archive path; a handler taken out of it by replacement, removal or clearing is
 * stopped.
 */
package decompress;

import android.os.Looper;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.compress.external.DecompressTask;
import com.alrivik.feature.compress.external.DirType;
import com.alrivik.feature.flutter.FlutterViewManager;

import history.HistoryStore;
import historymodel.HistoryRecord;
import appcontext.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecompressManager implements archive.TaskEventListener {
    private static final DecompressManager INSTANCE;
    /**
     * Keyed by the archive path each handler reports.
     */
    private Map<String, archive.ArchiveHandler> handlers;
    /**
     * The head is the running task and stays queued until its outcome is handled.
     */
    private final LinkedBlockingQueue<DecompressTask> taskQueue;
    private HistoryStore historyStore;

    private DecompressManager() {
        this.handlers = new HashMap<String, archive.ArchiveHandler>();
        this.taskQueue = new LinkedBlockingQueue<DecompressTask>();
        this.historyStore = new HistoryStore(AppContextHolder.getContext());
    }

    public static DecompressManager getInstance() {
        return DecompressManager.INSTANCE;
    }

    @Override
    public void onProgressUpdate(final int taskId, final int progress) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskId", taskId);
            jsonObject.put("progress", progress);
        }
        catch (JSONException ex) {}
        // A JSONException is swallowed, so the event is still sent with whatever fields were set.
        FlutterViewManager.getInstance().dispatchEventSafely("onDecompressTaskProgressUpdate", jsonObject.toString());
    }

    @Override
    public void onTaskComplete(final int taskId, final List<String> outPutPaths, final int firstIndex) {
        final HistoryStore store = this.historyStore;
        Looper.myLooper();
        Looper.getMainLooper();
        final JSONObject jsonObject = new JSONObject();
        try {
            final JSONArray jsonArray = new JSONArray(outPutPaths);
            jsonObject.put("taskId", taskId);
            jsonObject.put("outPutPaths", jsonArray.toString());
            jsonObject.put("firstIndex", firstIndex);
            // The head is still the finishing task here, because the queue is polled only after
            // the event is sent.
            final DecompressTask task = this.peekTask();
            if (task != null) {
                // dirType goes out as its enum ordinal in string form, both to history and to the
                // event.
                final String dirTypeValue = String.valueOf(task.getRequest().dirType.ordinal());
                final boolean isDir = task.getRequest().isDirectory;
                // Temp extractions leave no history. The recorded origin is File.separator for a
                // whole-archive Formal request and gains a trailing separator for an Informal
                // folder, so docs becomes docs/.
                if (task.getRequest().dirType != DirType.Temp) {
                    String originPath = task.getRequest().path;
                    if (task.getRequest().dirType == DirType.Formal) {
                        originPath = File.separator;
                    }
                    else if (task.getRequest().dirType == DirType.Informal && task.getRequest().isDirectory) {
                        originPath = originPath + File.separator;
                    }
                    final String targetPath = task.getRequest().resolveOutputDir(task.getRequest().archivePath);
                    store.markTask(originPath, targetPath, dirTypeValue);
                    store.insert(new HistoryRecord(UUID.randomUUID().toString(), originPath, targetPath, dirTypeValue, isDir, 0, System.currentTimeMillis()));
                }
                jsonObject.put("dirType", dirTypeValue);
            }
        }
        catch (JSONException ex) {}
        FlutterViewManager.getInstance().dispatchEventSafely("onDecompressTaskComplete", jsonObject.toString());
        this.taskQueue.poll();
        final DecompressTask nextTask = this.peekTask();
        if (nextTask != null) {
            ThreadManager.post(nextTask);
        }
    }

    @Override
    public void onTaskException(final int taskId, final int errorCode) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskId", taskId);
            jsonObject.put("errorCode", errorCode);
        }
        catch (JSONException ex) {}
        FlutterViewManager.getInstance().dispatchEventSafely("onDecompressTaskException", jsonObject.toString());
        // Code 6 comes from enqueueTask for a task that was never queued, so polling here would
        // drop the running task instead.
        if (errorCode != 1 && errorCode != 6) {
            ThreadManager.post(new CleanupRunnable(this));
            this.taskQueue.poll();
            final DecompressTask task = this.peekTask();
            if (task != null) {
                ThreadManager.post(task);
            }
        }
    }

    /**
     * Returns null on an empty queue.
     */
    public DecompressTask peekTask() {
        return this.taskQueue.peek();
    }

    public archive.ArchiveHandler getHandler(final String archivePath) {
        return this.handlers.get(archivePath);
    }

    public void registerHandler(final archive.ArchiveHandler handler) {
        final Map<String, archive.ArchiveHandler> handlers = this.handlers;
        // A handler already registered for the same path is stopped before it is replaced.
        final archive.ArchiveHandler prevHandler = handlers.remove(handler.getArchivePath());
        if (prevHandler != null) {
            prevHandler.stop();
        }
        this.handlers.put(handler.getArchivePath(), handler);
    }

    public void stopAllHandlers() {
        final Map<String, archive.ArchiveHandler> handlers = this.handlers;
        if (handlers.size() > 0) {
            // Iterates a copy of the keys because entries are removed inside the loop.
            for (final String key : new ArrayList<String>(handlers.keySet())) {
                final archive.ArchiveHandler handler = this.handlers.remove(key);
                if (handler != null) {
                    handler.stop();
                }
            }
        }
    }

    public archive.ArchiveHandler removeHandler(final String archivePath) {
        final archive.ArchiveHandler handler = this.handlers.remove(archivePath);
        if (handler != null) {
            handler.stop();
        }
        return handler;
    }

    /**
     * Cancels and removes every queued task, recursing once per task. Unlike cancelCurrentTask, it
     * posts nothing afterwards.
     */
    public void cancelAllTasks() {
        final DecompressTask task = this.peekTask();
        if (task != null) {
            task.cancel();
            this.taskQueue.poll();
            this.cancelAllTasks();
        }
    }

    /**
     * Polls the head even when the queue was empty, then starts whatever task is next.
     */
    public void cancelCurrentTask() {
        final DecompressTask firstTask = this.peekTask();
        if (firstTask != null) {
            firstTask.cancel();
        }
        this.taskQueue.poll();
        final DecompressTask secondTask = this.peekTask();
        if (secondTask != null) {
            ThreadManager.post(secondTask);
        }
    }

    /**
     * Returns -1 only for a null task. A rejected task still gets its id back, after a code 6
     * exception event.
     */
    public int enqueueTask(final DecompressTask task) {
        if (task == null) {
            return -1;
        }
        final LinkedBlockingQueue<DecompressTask> taskQueue = this.taskQueue;
        final DecompressTask firstTask = taskQueue.peek();
        // An idle queue starts the task at once; a busy one rejects it with code 6
        final int state = (((firstTask == null) ? -1 : firstTask.getTaskId()) == -1) ? 2 : 1;
        switch (state) {
            case 2: {
                // A manager already set on the task is kept.
                if (task.getManager() == null) {
                    task.setManager(this);
                }
                taskQueue.offer(task);
                ThreadManager.post(task);
                break;
            }
            case 3: {
                if (task.getManager() == null) {
                    task.setManager(this);
                }
                taskQueue.offer(task);
                final int taskId = task.getTaskId();
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("taskId", taskId);
                }
                catch (JSONException ex) {}
                FlutterViewManager.getInstance().dispatchEventSafely("onDecompressTaskWait", jsonObject.toString());
                break;
            }
            case 1: {
                this.onTaskException(task.getTaskId(), 6);
                break;
            }
        }
        return task.getTaskId();
    }

    static {
        INSTANCE = new DecompressManager();
    }
}
