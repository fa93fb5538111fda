/*
 * Keeps a table of download tasks keyed by an id hashed from url and target path, runs them over
 * OkHttp and reports each state change. Starting a task puts it on a waiting list; schedule sorts
 * that list by priority, then by sequence, and hands up to MAX_RUNNING tasks to worker threads,
 * each running download, which retries transfer on failure and calls schedule again when it ends.
 * transfer writes into a temp file beside the target, resuming with a Range request, and renames
 * it onto the target at the end. Every state change goes through notifyState, which posts listener
 * calls to the main thread and queues a save of all tasks as JSON on the single-thread queue; the
 * constructor reads that file back.
 */
package com.uc.quark;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.quark.filedownloader.event.DownloadEvent;
import com.uc.quark.filedownloader.exception.FileDownloadHttpException;
import com.uc.quark.filedownloader.model.Priority;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.context.ApplicationContextHolder;
import app.download.event.DownloadEventHandler;
import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;
import filetask.FileScanNotifier;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's HTTP download engine. It keeps every task it was given (across runs too, in the
 * app's files), runs at most {@link #MAX_RUNNING} downloads at once (higher {@link Priority}
 * first, then the order they were started in) over OkHttp, resumes a paused download from its
 * temp file with a Range request, and reports each change of state to the registered
 * {@link DownloadListener2}s on the main thread.
 *
 * <p>States, as the callers read them: {@link #STATUS_INVALID} 0 (not known),
 * {@link #STATUS_PENDING} 1, {@link #STATUS_CONNECTED} 2, {@link #STATUS_PROGRESS} 3,
 * {@link #STATUS_RETRY} 5, {@link #STATUS_STARTED} 6, {@link #STATUS_COMPLETED} -3,
 * {@link #STATUS_PAUSED} -2 and {@link #STATUS_ERROR} -1.
 */
public final class QuarkDownloader {
    /**
     * These values are also written to the saved tasks file, so a changed value changes how saved
     * tasks read back.
     */
    public static final int STATUS_INVALID = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_PROGRESS = 3;
    public static final int STATUS_RETRY = 5;
    public static final int STATUS_STARTED = 6;
    public static final int STATUS_COMPLETED = -3;
    public static final int STATUS_PAUSED = -2;
    public static final int STATUS_ERROR = -1;

    /** How many downloads run at the same time. */
    public static final int MAX_RUNNING = 3;

    /**
     * Least time between progress reports and the window speed is measured over; bytes arriving in
     * between are counted but not reported.
     */
    private static final long PROGRESS_INTERVAL_MS = 300L;
    /**
     * Further tries after the first failure before a task fails; with 3 a task tries 4 times in
     * all.
     */
    private static final int DEFAULT_MAX_RETRIES = 3;
    /**
     * The partial file sits at the target path plus this suffix until the download finishes.
     */
    private static final String TEMP_SUFFIX = ".temp";

    /**
     * volatile so a thread that sees it non-null also sees the finished constructor.
     */
    private static volatile QuarkDownloader sInstance;
    /**
     * Read by enqueue: false turns a start into an error state at once.
     */
    private static volatile boolean sEnabled = true;
    private static volatile boolean sDebug;

    /**
     * Static and copy-on-write: listeners may be added or removed while a notification iterates
     * over them.
     */
    private static final List<DownloadListener2> sListeners = new CopyOnWriteArrayList<>();
    private static final List<DownloadEventHandler> sEventHandlers = new CopyOnWriteArrayList<>();

    /** Receives a snapshot of the engine's tasks. */
    public interface TaskListCallback {
        void onResult(List<Task> tasks);
    }

    /**
     * All known tasks by id in insertion order, guarded by the engine's monitor; whether a task is
     * still in here is what isCancelled checks.
     */
    private final Map<Integer, Task> mTasks = new LinkedHashMap<>();
    /**
     * Tasks queued and not yet running; guarded by the monitor and resorted on each schedule call.
     */
    private final List<Task> mWaiting = new ArrayList<>();
    /**
     * Gives each registered or loaded task a rising number, which orders tasks of equal priority
     * in schedule.
     */
    private final AtomicInteger mSequence = new AtomicInteger();
    /**
     * Tasks handed to workers and not yet finished; changed only under the monitor and never taken
     * above MAX_RUNNING by schedule.
     */
    private int mRunning;
    /**
     * One thread runs posted work in posting order, so saves and task queries never overlap one
     * another.
     */
    private final ExecutorService mQueue = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "QuarkDownloader-queue");
        t.setDaemon(true);
        return t;
    });
    /**
     * Threads are made on demand; schedule, not the pool, caps how many downloads run.
     */
    private final ExecutorService mWorkers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "QuarkDownloader-worker");
        t.setDaemon(true);
        return t;
    });
    /**
     * Redirects are followed; transfer keeps the final url in redirectUrl.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .build();
    /**
     * Main-thread handler, made lazily by runOnMain; volatile because any thread may build it.
     */
    private volatile Handler mMainHandler;

    /**
     * Guards mSavePending, which is true while a save is queued and has not begun.
     */
    private final Object mSaveLock = new Object();
    private boolean mSavePending;

    /**
     * The first getInstance call therefore reads the saved file on its own thread.
     */
    private QuarkDownloader() {
        loadTasks();
    }

    /**
     * Builds the single engine on first use with double-checked locking; later calls return it
     * without locking.
     */
    public static QuarkDownloader getInstance() {
        if (sInstance == null) {
            synchronized (QuarkDownloader.class) {
                if (sInstance == null) {
                    sInstance = new QuarkDownloader();
                }
            }
        }
        return sInstance;
    }

    /** Sets the engine up at start; debug only makes it log failures. */
    public static void configure(boolean debug) {
        sDebug = debug;
        getInstance();
    }

    /** A disabled engine refuses to start downloads; tasks already running go on. */
    public static void setEnable(boolean enable) {
        sEnabled = enable;
    }

    /** True once the engine is set up and enabled. */
    public static boolean isServiceConnected() {
        // True only after getInstance has built the engine and while it is enabled.
        return sInstance != null && sEnabled;
    }

    /**
     * Reports only the enable switch; an instance exists only once the engine is built.
     */
    public boolean isInitialized() {
        return sEnabled;
    }

    public static void addListener(DownloadListener2 listener) {
        // contains before add keeps one registration per listener, so a listener added under
        // several of the aliases below is still called once per change.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(DownloadListener2 listener) {
        sListeners.remove(listener);
    }

    /**
     * This and the aliases below all feed the one list that notifyState calls.
     */
    public static void addDownloadListener(DownloadListener2 listener) {
        addListener(listener);
    }

    public static void removeDownloadListener(DownloadListener2 listener) {
        removeListener(listener);
    }

    public static void addStateListener(DownloadListener2 listener) {
        addListener(listener);
    }

    public static void addTaskListener(DownloadListener2 listener) {
        addListener(listener);
    }

    public static void addEventHandler(DownloadEventHandler handler) {
        if (handler != null && !sEventHandlers.contains(handler)) {
            sEventHandlers.add(handler);
        }
    }

    public static void removeEventHandler(DownloadEventHandler handler) {
        sEventHandlers.remove(handler);
    }

    /** Hands the event to every event handler on the main thread, until one consumes it. */
    public void dispatchEvent(final DownloadEvent event) {
        if (event == null) {
            return;
        }
        // Handlers run in registration order; the first returning true keeps the rest from seeing
        // the event.
        runOnMain(() -> {
            for (DownloadEventHandler handler : sEventHandlers) {
                if (handler.handleEvent(event)) {
                    break;
                }
            }
        });
    }

    /** Runs the work on the engine's own queue, one piece after the other. */
    public void post(Runnable runnable) {
        // Null work is ignored; the queue thread runs posted work one piece at a time in posting
        // order.
        if (runnable != null) {
            mQueue.execute(runnable);
        }
    }

    // ---------------------------------------------------------------- ids

    /** The engine's task id: a hash of the url and the target path. */
    public static int generateId(String url, String path, boolean pathAsDirectory) {
        // The key is url, separator, path, plus a trailing separator when the path is a directory,
        // so a path used as a file and as a directory give different ids. Null parts count as
        // empty.
        String key = (url == null ? "" : url) + File.separator + (path == null ? "" : path)
                + (pathAsDirectory ? File.separator : "");
        try {
            // The MD5 hex string is folded to an int with String.hashCode; as an int has 32 bits,
            // distinct keys may share an id, and register then returns the older task.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString().hashCode();
        } catch (Exception e) {
            // When the digest cannot be made, the plain hash of the key is the id.
            return key.hashCode();
        }
    }

    // ---------------------------------------------------------------- creating tasks

    public Task createTask(DownloadTaskParams params) {
        Task task = new Task();
        task.url = params.getUrl();
        // The original url falls back to the download url when none is given.
        task.originalUrl = !TextUtils.isEmpty(params.getOriginUrl()) ? params.getOriginUrl() : params.getUrl();
        task.pageUrl = params.getPageUrl();
        task.mimeType = params.getMimeType();
        task.cookie = params.getCookie();
        task.title = params.getTitle();
        task.label = params.getTag();
        // The size given up front; transfer replaces it with the server's length once it answers.
        task.totalBytes = params.getContentLength();
        task.contentLength = params.getContentLength();
        // A create time of 0 or less means now.
        task.createTime = params.getCreateTime() > 0 ? params.getCreateTime() : System.currentTimeMillis();
        task.resumable = params.isResumable();
        task.threadCount = params.getThreadCount();
        task.sourceType = params.getSourceType();
        task.overwrite = params.isOverwrite();
        task.wifiOnly = params.isWifiOnly();
        task.silent = params.isSilent();
        task.showNotification = params.isShowNotification();
        // A null priority becomes NORMAL, so schedule's comparison never meets a null.
        task.priority = params.getPriority() == null ? Priority.NORMAL : params.getPriority();
        task.cloudDownloadUrl = params.getCloudDownloadUrl();
        task.cloudFid = params.getCloudFid();
        task.cloudParentId = params.getCloudParentId();
        task.cloudUid = params.getCloudUid();
        task.headers.putAll(params.getHeaders());
        task.params.putAll(params.getExtras());
        // Business extras go in after the plain extras, so a shared key takes the business value.
        task.params.putAll(params.getBizExtra());
        task.statParams.putAll(params.getStatParams());
        // Set last because, with no path, setPath takes the file name from url, which must already
        // be set.
        task.setPath(params.getFilePath(), params.getFileName());
        // register may return an older task with the same url and path, dropping this one.
        return register(task);
    }

    public Task createTask(DownloadRequest request) {
        Task task = new Task();
        task.url = request.getUrl();
        task.originalUrl = request.getUrl();
        task.referer = request.getReferer();
        task.owner = request.getSessionId();
        task.recordId = request.getRecordId();
        task.label = request.getTag();
        task.taskType = request.getDownloadType();
        task.totalBytes = request.getTotalSize();
        task.contentLength = request.getTotalSize();
        task.createTime = request.getCreateTime() > 0 ? request.getCreateTime() : System.currentTimeMillis();
        task.resumable = request.isResumable();
        // Retries are on when auto retry is asked for or the download can resume.
        task.retryEnabled = request.isAutoRetry() || request.isResumable();
        task.wifiOnly = request.isWifiOnly();
        // A hidden task is always silent.
        task.silent = request.isSilent() || request.isHiddenTask();
        task.hidden = request.isHiddenTask();
        task.showNotification = request.isShowNotification();
        task.priority = request.getPriority() == null ? Priority.NORMAL : request.getPriority();
        task.headers.putAll(request.getHeaders());
        task.params.putAll(request.getExtras());
        task.statParams.putAll(request.getStatParams());
        // Set last for the same reason as in the other createTask: setPath can fall back on url.
        task.setPath(request.getFilePath(), request.getFileName());
        return register(task);
    }

    /** The same as {@link #createTask(DownloadRequest)}. */
    public Task create(DownloadRequest request) {
        return createTask(request);
    }

    /** The same as {@link #createTask(DownloadTaskParams)}. */
    public Task addTask(DownloadTaskParams params) {
        return createTask(params);
    }

    /** Records a file that was saved without the engine as a finished download of the given size. */
    public Task addCompletedTask(DownloadTaskParams params, long size) {
        // createTask may hand back an existing task; that task is then marked complete with the
        // given size.
        Task task = createTask(params);
        synchronized (this) {
            task.soFarBytes = size;
            task.totalBytes = size;
            task.contentLength = size;
            task.completeTime = System.currentTimeMillis();
            task.status = STATUS_COMPLETED;
        }
        // Notifies and saves only; no file is checked or downloaded.
        notifyState(task);
        return task;
    }

    /**
     * A task with the same id (the same url and path) that the engine already holds is given back
     * instead of a second one.
     */
    private synchronized Task register(Task task) {
        // The id uses the path setPath chose, so one url saved to two paths makes two tasks.
        task.id = generateId(task.url, task.targetPath, false);
        Task existing = mTasks.get(task.id);
        if (existing != null) {
            return existing;
        }
        // Only new tasks take a sequence number; an existing one keeps its place.
        task.sequence = mSequence.incrementAndGet();
        mTasks.put(task.id, task);
        return task;
    }

    // ---------------------------------------------------------------- queries

    public synchronized Task getTask(int id) {
        return mTasks.get(id);
    }

    /**
     * A copy, so callers can iterate while tasks change.
     */
    public synchronized List<Task> getAllTasks() {
        return new ArrayList<>(mTasks.values());
    }

    /** Hands the tasks to the callback on the main thread, or on the engine's queue. */
    public void getAllTasks(boolean onMainThread, TaskListCallback callback) {
        queryAll(onMainThread, callback);
    }

    public void queryAll(boolean onMainThread, TaskListCallback callback) {
        if (callback == null) {
            return;
        }
        // The snapshot is taken on the queue thread, after any work posted before it.
        post(() -> {
            final List<Task> tasks = getAllTasks();
            if (onMainThread) {
                runOnMain(() -> callback.onResult(tasks));
            } else {
                callback.onResult(tasks);
            }
        });
    }

    /** Hands every task to the callback, from the engine's queue. */
    public void queryTasks(TaskListCallback callback) {
        queryAll(false, callback);
    }

    /**
     * The tasks whose columns match the selection: clauses joined by AND, each "column = ?",
     * "column != ?", "column IS NULL" or "column IS NOT NULL"; the ? take selectionArgs in order.
     * Column names are those of {@link Task#toContentValues()}.
     */
    public List<Task> queryTasks(String selection, String[] selectionArgs) {
        List<Task> result = new ArrayList<>();
        List<Task> all = getAllTasks();
        if (TextUtils.isEmpty(selection)) {
            return all;
        }
        // Clauses split on AND in any case with whitespace around it; OR and parentheses are not
        // parsed, so such a clause reads as one column name that matches nothing. Example: "status
        // = ? AND owner != ?" with args {"-3", "s1"} keeps completed tasks owned by anyone but s1.
        String[] clauses = selection.trim().split("(?i)\\s+AND\\s+");
        for (Task task : all) {
            // Names in the selection must be keys of columns(), such as status, task_type or
            // owner.
            Map<String, Object> columns = task.columns();
            int argIndex = 0;
            boolean match = true;
            for (String clause : clauses) {
                String c = clause.trim();
                String upper = c.toUpperCase(Locale.US);
                if (upper.endsWith(" IS NOT NULL")) {
                    // The column name is the text before the suffix, which is matched in any case.
                    String column = c.substring(0, c.length() - " IS NOT NULL".length()).trim();
                    match = columns.get(column) != null;
                } else if (upper.endsWith(" IS NULL")) {
                    String column = c.substring(0, c.length() - " IS NULL".length()).trim();
                    match = columns.get(column) == null;
                } else {
                    // Any clause holding != is a not-equal test; otherwise it splits at the first
                    // =, and a clause with neither throws IllegalArgumentException.
                    boolean negate = c.contains("!=");
                    String[] sides = c.split(negate ? "!=" : "=", 2);
                    if (sides.length != 2) {
                        throw new IllegalArgumentException("unsupported selection: " + clause);
                    }
                    String column = sides[0].trim();
                    String right = sides[1].trim();
                    String expected;
                    // Each ? takes the next selectionArgs entry, counted across clauses; running
                    // out throws.
                    if ("?".equals(right)) {
                        if (selectionArgs == null || argIndex >= selectionArgs.length) {
                            throw new IllegalArgumentException("missing selection argument for " + clause);
                        }
                        expected = selectionArgs[argIndex++];
                    } else {
                        // A literal loses a leading and a trailing single quote: 'abc' compares as
                        // abc.
                        expected = right.replaceAll("^'|'$", "");
                    }
                    Object value = columns.get(column);
                    // Values compare as strings: status -3 matches the argument "-3". A null
                    // column never equals, so != matches it.
                    boolean equal = value != null && String.valueOf(value).equals(expected);
                    match = negate ? !equal : equal;
                }
                // Clauses are joined by AND: the first false one ends the check for this task.
                if (!match) {
                    break;
                }
            }
            if (match) {
                result.add(task);
            }
        }
        return result;
    }

    /** The state of the task, or, for an unknown id, completed when a file stands at the path. */
    public int getStatus(int id, String path) {
        Task task = getTask(id);
        if (task != null) {
            return task.status;
        }
        // An id the engine does not know still reads as completed when a file is at the path.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            return STATUS_COMPLETED;
        }
        return STATUS_INVALID;
    }

    /** The state of the task of the given type; 0 when there is none. */
    public int getTaskStatus(int id, int taskType) {
        Task task = getTask(id);
        // A task of another type reads as 0, as if unknown.
        if (task == null || task.taskType != taskType) {
            return STATUS_INVALID;
        }
        return task.status;
    }

    /** True when a task already saves to a file of that name. */
    public synchronized boolean isFileNameUsed(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        for (Task task : mTasks.values()) {
            if (fileName.equals(task.fileName)) {
                return true;
            }
        }
        return false;
    }

    /** True when a file stands at the path or a task saves to it. */
    public synchronized boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Checks the disk first, then the targets of known tasks, including ones not yet
        // downloaded.
        if (new File(path).exists()) {
            return true;
        }
        for (Task task : mTasks.values()) {
            if (path.equals(task.targetPath)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- changing tasks

    public void setTaskPriority(int id, Priority priority, Runnable onDone) {
        // Priority changes under the monitor; schedule then resorts the waiting list. A running
        // task is not affected until it is queued again.
        synchronized (this) {
            Task task = mTasks.get(id);
            if (task != null && priority != null) {
                task.priority = priority;
            }
        }
        schedule();
        if (onDone != null) {
            // onDone runs on the main thread after scheduling, whether or not the id was known.
            runOnMain(onDone);
        }
    }

    /** Gives every request of the task this cookie from now on. */
    public void updateTaskCookie(int id, String cookie) {
        Task task = getTask(id);
        if (task != null) {
            // The field and the headers map both carry the cookie; transfer sets Cookie from the
            // field after the map, so the field decides.
            task.cookie = cookie;
            // headers has its own monitor, as transfer copies it on a worker thread.
            synchronized (task.headers) {
                if (TextUtils.isEmpty(cookie)) {
                    task.headers.remove("Cookie");
                } else {
                    task.headers.put("Cookie", cookie);
                }
            }
        }
    }

    /** Points the task at a new url and path, downloading again from startOffset. */
    public void updateTask(int id, String url, String path, long startOffset) {
        Task task = getTask(id);
        if (task == null) {
            return;
        }
        // url and path change only when given; a negative offset becomes 0, and progress is set to
        // it so listeners see it. A running download keeps its request until it is started again.
        synchronized (this) {
            if (!TextUtils.isEmpty(url)) {
                task.url = url;
            }
            if (!TextUtils.isEmpty(path)) {
                task.setPath(path, null);
            }
            task.startOffset = Math.max(0L, startOffset);
            task.soFarBytes = task.startOffset;
        }
        notifyState(task);
    }

    // ---------------------------------------------------------------- running tasks

    /** Queues the task; resetRetry clears its failed tries first. */
    public void startTask(int id, boolean resetRetry) {
        // resetRetry gives the task its full retries again; without it, a task that used them
        // fails on its next error without retrying.
        Task task = getTask(id);
        if (task != null) {
            if (resetRetry) {
                task.retryCount = 0;
            }
            enqueue(task);
        }
    }

    public void resumeTask(int id, boolean resetRetry) {
        startTask(id, resetRetry);
    }

    public void startTasks(List<? extends Task> tasks) {
        if (tasks == null) {
            return;
        }
        for (Task task : tasks) {
            if (task != null) {
                enqueue(task);
            }
        }
    }

    public void startAll(List<? extends Task> tasks) {
        startTasks(tasks);
    }

    public void pauseTask(int id) {
        Task task = getTask(id);
        if (task != null) {
            // notify true: listeners hear of the pause.
            pause(task, true);
        }
    }

    public void pauseTasks(List<Integer> ids) {
        if (ids == null) {
            return;
        }
        for (Integer id : ids) {
            if (id != null) {
                pauseTask(id);
            }
        }
    }

    /** Stops the task like a pause, without telling the listeners; it can be started again. */
    public void holdTask(int id) {
        Task task = getTask(id);
        if (task != null) {
            pause(task, false);
        }
    }

    /** Stops the task and forgets it; deleteFile also removes what it downloaded. */
    public void cancelTask(int id, boolean deleteFile) {
        removeTask(id, deleteFile);
    }

    public void deleteTask(int id, boolean deleteFile) {
        removeTask(id, deleteFile);
    }

    public void deleteTasks(List<Integer> ids, boolean deleteFile) {
        removeTasks(ids, deleteFile);
    }

    public void removeTask(int id, boolean deleteFile) {
        Task task;
        synchronized (this) {
            // Taking the task out of the map and the waiting list under the monitor keeps schedule
            // from starting it later.
            task = mTasks.remove(id);
            if (task != null) {
                mWaiting.remove(task);
            }
        }
        if (task == null) {
            return;
        }
        // A running transfer sees the flag at its next chunk; cancelling the call also ends a
        // blocked connect or read.
        task.pauseRequested = true;
        Call call = task.call;
        if (call != null) {
            call.cancel();
        }
        // The temp file goes even when deleteFile is false; only a finished file can be kept.
        new File(task.getTempPath()).delete();
        if (deleteFile && task.targetPath != null) {
            new File(task.targetPath).delete();
        }
        // Saves the table without the task; listeners are not told here.
        scheduleSave();
    }

    /** Forgets the task; deleteFile also removes the file named fileName in the directory. */
    public void removeTask(int id, String directory, String fileName, boolean deleteFile) {
        removeTask(id, deleteFile);
        // Deletes this second file besides the task's own target, and only when it is a plain
        // file.
        if (deleteFile && !TextUtils.isEmpty(directory) && !TextUtils.isEmpty(fileName)) {
            File file = new File(directory, fileName);
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /** The download's file has been taken over (for example unpacked): forget the task. */
    public void finishDownload(int id, String directory, String fileName, boolean deleteFile) {
        removeTask(id, directory, fileName, deleteFile);
    }

    public void removeTasks(List<Integer> ids) {
        removeTasks(ids, false);
    }

    public void removeTasks(List<Integer> ids, boolean deleteFile) {
        if (ids == null) {
            return;
        }
        // Iterates a copy, so the caller's list may change meanwhile.
        for (Integer id : new ArrayList<>(ids)) {
            if (id != null) {
                removeTask(id, deleteFile);
            }
        }
    }

    private void enqueue(Task task) {
        // A disabled engine reports a start as an error at once.
        if (!sEnabled) {
            fail(task, new IOException("downloader disabled"));
            return;
        }
        synchronized (this) {
            // A removed task is put back into the table, so start and reset work on it.
            if (!mTasks.containsKey(task.id)) {
                mTasks.put(task.id, task);
            }
            // Running, already waiting and completed tasks are left as they are, so starting twice
            // queues once and a finished task is not fetched again.
            if (task.running || mWaiting.contains(task) || task.status == STATUS_COMPLETED) {
                return;
            }
            // Clears a pause left from before and the last error.
            task.pauseRequested = false;
            task.error = null;
            task.status = STATUS_PENDING;
            mWaiting.add(task);
        }
        // Listeners see PENDING before schedule may move the task on.
        notifyState(task);
        schedule();
    }

    private void schedule() {
        List<Task> toRun = new ArrayList<>();
        synchronized (this) {
            // Higher priority value first, then lower sequence. Tasks with priority values 1, 3, 1
            // and sequences 5, 7, 2 run as sequence 7, then 2, then 5.
            Collections.sort(mWaiting, (a, b) -> {
                int byPriority = Integer.compare(b.priority.getValue(), a.priority.getValue());
                return byPriority != 0 ? byPriority : Integer.compare(a.sequence, b.sequence);
            });
            // Tasks are taken off and counted as running under the monitor, so two schedule calls
            // together cannot pass MAX_RUNNING.
            while (mRunning < MAX_RUNNING && !mWaiting.isEmpty()) {
                Task task = mWaiting.remove(0);
                task.running = true;
                mRunning++;
                toRun.add(task);
            }
        }
        for (Task task : toRun) {
            // Workers are started outside the monitor.
            mWorkers.execute(() -> {
                try {
                    download(task);
                } finally {
                    // The finally always frees the slot, even when download throws, and schedule
                    // fills it from the waiting list.
                    boolean restart;
                    synchronized (QuarkDownloader.this) {
                        task.running = false;
                        mRunning--;
                        // Set by reset while the task was running: the task is queued again once
                        // the old download has stopped.
                        restart = task.restartRequested;
                        task.restartRequested = false;
                    }
                    if (restart) {
                        enqueue(task);
                    }
                    schedule();
                }
            });
        }
    }

    private void pause(Task task, boolean notify) {
        boolean wasWaiting;
        synchronized (this) {
            // A waiting task simply leaves the queue.
            wasWaiting = mWaiting.remove(task);
            // Completed tasks stay completed; no flag is set on them.
            if (task.status == STATUS_COMPLETED) {
                return;
            }
            task.pauseRequested = true;
            task.notifyPause = notify;
            // Only an idle task is marked paused here; a running one keeps its state until its
            // worker sees pauseRequested.
            if (!task.running) {
                task.status = STATUS_PAUSED;
            }
        }
        Call call = task.call;
        if (call != null) {
            call.cancel();
        }
        // Listeners hear now only about a task that was not running; download reports a running
        // one when its transfer stops.
        if (notify && (wasWaiting || !task.running)) {
            notifyState(task);
        }
    }

    private void download(Task task) {
        // Loops so that a retry runs transfer again at once, with no wait.
        while (true) {
            try {
                transfer(task);
                return;
            } catch (IOException e) {
                // An IOException after a pause or removal is a stop, not a failure: the task is
                // paused and no retry is counted.
                if (task.pauseRequested) {
                    task.status = STATUS_PAUSED;
                    task.speed = 0;
                    if (task.notifyPause) {
                        notifyState(task);
                    }
                    return;
                }
                // HTTP answers below 500, such as 404 or 416, fail at once; 5xx answers and
                // network errors are retried while retries remain.
                boolean httpClientError = e instanceof FileDownloadHttpException
                        && ((FileDownloadHttpException) e).getCode() < 500;
                if (task.retryEnabled && !httpClientError && task.retryCount < task.maxRetries) {
                    task.retryCount++;
                    task.status = STATUS_RETRY;
                    notifyState(task);
                    continue;
                }
                fail(task, e);
                return;
            } catch (RuntimeException e) {
                fail(task, e);
                return;
            }
        }
    }

    private void transfer(Task task) throws IOException {
        if (TextUtils.isEmpty(task.url)) {
            throw new IOException("no url");
        }
        if (TextUtils.isEmpty(task.targetPath)) {
            throw new IOException("no path");
        }
        File target = new File(task.targetPath);
        File temp = new File(task.getTempPath());
        File parent = target.getParentFile();
        // mkdirs also fails when another thread just made the directory, so existence is checked
        // again before giving up.
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new IOException("cannot create " + parent);
        }
        // A file of the expected size already at the target counts as done without a request,
        // unless overwrite is set or the size is unknown.
        if (target.isFile() && !task.overwrite && task.totalBytes > 0 && target.length() == task.totalBytes) {
            complete(task, target.length());
            return;
        }
        long offset = 0;
        // A resumable task continues from the temp file's length; otherwise an old temp file is
        // thrown away and the download starts at 0.
        if (task.resumable && temp.isFile()) {
            offset = temp.length();
        } else if (temp.exists()) {
            temp.delete();
        }
        task.status = STATUS_STARTED;
        notifyState(task);

        Request.Builder builder = new Request.Builder().url(task.url);
        // Headers are copied under the map's monitor; Cookie and Referer set below replace any
        // from the map.
        synchronized (task.headers) {
            for (Map.Entry<String, String> header : task.headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        if (!TextUtils.isEmpty(task.cookie)) {
            builder.header("Cookie", task.cookie);
        }
        if (!TextUtils.isEmpty(task.referer)) {
            builder.header("Referer", task.referer);
        }
        // Resuming asks for the rest: 1,000,000 bytes on disk gives Range: bytes=1000000-.
        // If-Range with the saved ETag makes a server whose file changed send the whole file
        // instead.
        if (offset > 0) {
            builder.header("Range", "bytes=" + offset + "-");
            if (!TextUtils.isEmpty(task.etag)) {
                builder.header("If-Range", task.etag);
            }
        }
        Request request = builder.build();
        Call call = mClient.newCall(request);
        // Stored before execute so pause and removal on other threads can cancel it.
        task.call = call;
        // A pause that came before the call was stored could not cancel it; cancelling here makes
        // execute fail at once.
        if (task.pauseRequested) {
            call.cancel();
        }
        try (Response response = call.execute()) {
            // Non-2xx answers become FileDownloadHttpException with the code, which download uses
            // to choose retry or failure.
            if (!response.isSuccessful()) {
                throw new FileDownloadHttpException(response.code(), request.headers().toMultimap(),
                        response.headers().toMultimap());
            }
            // A server that ignores the range answers 200 with the whole file; offset goes back to
            // 0, so the temp file is overwritten, not appended to.
            if (offset > 0 && response.code() != 206) {
                offset = 0;
            }
            task.redirectUrl = response.request().url().toString();
            String etag = response.header("ETag");
            if (etag != null) {
                task.etag = etag;
            }
            Date lastModified = response.headers().getDate("Last-Modified");
            if (lastModified != null) {
                task.lastModified = lastModified.getTime();
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("empty body");
            }
            MediaType type = body.contentType();
            if (type != null && TextUtils.isEmpty(task.mimeType)) {
                task.mimeType = type.type() + "/" + type.subtype();
            }
            // A length of -1 means unknown, and the earlier total stays. Otherwise the total is
            // what is on disk plus what is coming: 1,000,000 + 500,000 = 1,500,000.
            long length = body.contentLength();
            if (length >= 0) {
                task.totalBytes = offset + length;
                task.contentLength = task.totalBytes;
            }
            task.soFarBytes = offset;
            task.status = STATUS_CONNECTED;
            notifyState(task);

            byte[] buffer = new byte[16 * 1024];
            long lastNotify = System.currentTimeMillis();
            long lastBytes = offset;
            // Appends when resuming, truncates otherwise.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp, offset > 0)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked per chunk, so a pause stops within one 16 KiB read even when the
                    // call is not cancelled.
                    if (task.pauseRequested) {
                        throw new IOException("paused");
                    }
                    out.write(buffer, 0, read);
                    task.soFarBytes += read;
                    task.currentTime = System.currentTimeMillis();
                    long elapsed = task.currentTime - lastNotify;
                    // Speed is bytes per second over the window since the last report: 96,000
                    // bytes in 320 ms gives 300,000.
                    if (elapsed >= PROGRESS_INTERVAL_MS) {
                        task.speed = (task.soFarBytes - lastBytes) * 1000L / elapsed;
                        lastNotify = task.currentTime;
                        lastBytes = task.soFarBytes;
                        task.status = STATUS_PROGRESS;
                        notifyState(task);
                    }
                }
            }
        } finally {
            // The call is cleared whether the transfer ended or threw.
            task.call = null;
        }
        // A pause after the last read still ends as paused, keeping the temp file for a resume.
        if (task.pauseRequested) {
            throw new IOException("paused");
        }
        // The old target is deleted first, as File.renameTo is not guaranteed to replace an
        // existing file.
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        // When the rename fails, for example across file systems, the bytes are copied and the
        // temp file removed.
        if (!temp.renameTo(target)) {
            copy(temp, target);
            temp.delete();
        }
        complete(task, target.length());
    }

    private void complete(Task task, long size) {
        // All sizes are set to the file's real length on disk.
        task.soFarBytes = size;
        task.totalBytes = size;
        task.contentLength = size;
        task.speed = 0;
        task.completeTime = System.currentTimeMillis();
        task.status = STATUS_COMPLETED;
        notifyState(task);
        FileScanNotifier.indexFile(task.targetPath);
    }

    private void fail(Task task, Throwable error) {
        task.error = error;
        task.speed = 0;
        // The retry count stays; only startTask with resetRetry or reset clears it.
        task.status = STATUS_ERROR;
        if (sDebug) {
            System.err.println("QuarkDownloader: task " + task.id + " failed: " + error);
        }
        notifyState(task);
    }

    private static void copy(File from, File to) throws IOException {
        // Truncates and overwrites the target.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private void notifyState(Task task) {
        // Every state change also queues a save.
        scheduleSave();
        // Read now on the calling thread, so listeners see this change's values even if the task
        // has moved on before the main thread runs.
        final int state = task.status;
        final long soFar = task.soFarBytes;
        final long total = task.totalBytes;
        runOnMain(() -> {
            // The getStateListener listener is called first, then each registered listener other
            // than it, so it is not called twice.
            DownloadListener2 own = task.getStateListener();
            if (own != null) {
                own.onStateChange(task, state, soFar, total);
            }
            for (DownloadListener2 listener : sListeners) {
                if (listener != own) {
                    listener.onStateChange(task, state, soFar, total);
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        Looper main = Looper.getMainLooper();
        // Without a main looper the work runs on the calling thread.
        if (main == null) {
            runnable.run();
            return;
        }
        // On the main thread the work runs at once, before this call returns.
        if (Looper.myLooper() == main) {
            runnable.run();
            return;
        }
        Handler handler = mMainHandler;
        // Two threads may each build a handler here; both post to the same looper.
        if (handler == null) {
            handler = new Handler(main);
            mMainHandler = handler;
        }
        handler.post(runnable);
    }

    /**
     * The app's external files dir "download", else files/download in internal storage, else the
     * system temp dir when no context exists.
     */
    private static File defaultDirectory() {
        Context context = ApplicationContextHolder.getInstance().getContext();
        if (context != null) {
            File dir = context.getExternalFilesDir("download");
            return dir != null ? dir : new File(context.getFilesDir(), "download");
        }
        return new File(System.getProperty("java.io.tmpdir"), "download");
    }

    /**
     * Drops the query and fragment and keeps the last path piece: a/b/video.mp4?x=1#t gives
     * video.mp4; a url ending in / gives download.
     */
    private static String fileNameOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return "download";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return TextUtils.isEmpty(name) ? "download" : name;
    }

    // ---------------------------------------------------------------- keeping the tasks

    /** The file the tasks are kept in between runs, or null without an app context. */
    private static File storeFile() {
        Context context = ApplicationContextHolder.getInstance().getContext();
        // tasks.json in quark_downloader under the app's internal files dir.
        return context == null ? null : new File(new File(context.getFilesDir(), "quark_downloader"), "tasks.json");
    }

    /** Saves the tasks on the engine's queue; saves asked for meanwhile are done by the one save. */
    private void scheduleSave() {
        // A change that arrives while a save waits in the queue is covered by it, as that save
        // reads the table when it runs.
        synchronized (mSaveLock) {
            if (mSavePending) {
                return;
            }
            mSavePending = true;
        }
        post(() -> {
            // Cleared before the tasks are read, so a change during the save queues one more save.
            synchronized (mSaveLock) {
                mSavePending = false;
            }
            saveTasks();
        });
    }

    private void saveTasks() {
        File file = storeFile();
        if (file == null) {
            return;
        }
        JSONArray array = new JSONArray();
        // Works on a snapshot copy of the table.
        for (Task task : getAllTasks()) {
            try {
                array.put(task.toJson());
            } catch (JSONException e) {
                // A task that cannot be written is left out.
            }
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Written to a .tmp file first and renamed over, so a write that fails leaves the old file
        // whole.
        File temp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write keeps the previous file.
            return;
        }
        // When the rename cannot replace, the old file is deleted and the rename tried again.
        if (!temp.renameTo(file)) {
            file.delete();
            temp.renameTo(file);
        }
    }

    /** Reads the tasks of the last run; downloads that were running then wait paused. */
    private void loadTasks() {
        File file = storeFile();
        if (file == null || !file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            // Read whole into a buffer of the file's size; off counts what was actually read.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int read;
            while (off < data.length && (read = in.read(data, off, data.length - off)) > 0) {
                off += read;
            }
            JSONArray array = new JSONArray(new String(data, 0, off, StandardCharsets.UTF_8));
            synchronized (this) {
                for (int i = 0; i < array.length(); i++) {
                    Task task = Task.fromJson(array.getJSONObject(i));
                    // Tasks that were pending or running when saved come back paused, as no worker
                    // runs them now; completed, failed and unknown ones keep their state.
                    if (task.status != STATUS_COMPLETED && task.status != STATUS_ERROR && task.status != STATUS_INVALID) {
                        task.status = STATUS_PAUSED;
                    }
                    // Sequence numbers follow the file's order.
                    task.sequence = mSequence.incrementAndGet();
                    // Put by id: a later entry with the same id replaces an earlier one.
                    mTasks.put(task.id, task);
                }
            }
        } catch (IOException | JSONException e) {
            // An unreadable file starts the engine with no tasks.
        }
    }

    // ---------------------------------------------------------------- the task

    /** One download of the engine. */
    public static final class Task extends DownloadTask2 {
        /**
         * Set by register or read from the saved file; the key in mTasks.
         */
        int id;
        /**
         * Breaks ties among equal priorities in schedule.
         */
        int sequence;
        /**
         * volatile: updateTask or setUrl may change it while a worker reads it.
         */
        volatile String url;
        String originalUrl;
        volatile String redirectUrl;
        String pageUrl;
        String referer;
        volatile String cookie;
        String userAgent;
        String accept;
        String title;
        String label;
        String owner;
        String recordId;
        int taskType;
        /**
         * fileName and directory are derived from targetPath by setPath.
         */
        String fileName;
        String directory;
        String targetPath;
        volatile String mimeType;
        volatile String etag;
        volatile long lastModified;
        /**
         * Written by the worker, read by listeners and the main thread.
         */
        volatile long soFarBytes;
        volatile long totalBytes;
        volatile long contentLength;
        volatile long startOffset;
        volatile long speed;
        volatile long currentTime;
        long createTime;
        volatile long completeTime;
        /**
         * One of the STATUS_* values.
         */
        volatile int status = STATUS_INVALID;
        volatile Throwable error;
        volatile Priority priority = Priority.NORMAL;
        boolean resumable = true;
        boolean overwrite;
        boolean wifiOnly;
        boolean silent;
        boolean hidden;
        boolean showNotification;
        boolean allowRecovery = true;
        volatile boolean retryEnabled = true;
        volatile int maxRetries = DEFAULT_MAX_RETRIES;
        /**
         * Retries used since the last reset; compared with maxRetries in download.
         */
        volatile int retryCount;
        String cloudDownloadUrl;
        String cloudFid;
        String cloudParentId;
        String cloudUid;
        int threadCount;
        int sourceType;
        /**
         * Guarded by its own monitor where the engine touches it; params and statParams are not.
         */
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> statParams = new HashMap<>();
        /**
         * The request in flight, null when none; cancelling it stops the transfer.
         */
        volatile Call call;
        /**
         * Set by pause and removal, read by the transfer loop each chunk; enqueue clears it.
         */
        volatile boolean pauseRequested;
        /**
         * false for holdTask and reset, so the stop they cause is not reported.
         */
        volatile boolean notifyPause = true;
        /**
         * True from schedule taking the task until its worker's finally; changed under the
         * engine's monitor.
         */
        volatile boolean running;
        /**
         * Set by reset on a running task; the worker's finally queues the task again.
         */
        volatile boolean restartRequested;

        Task() {
        }

        /** A path that ends in the file name is the whole path; otherwise it is the directory. */
        void setPath(String path, String name) {
            // Examples: ("/d/x.mp4", "x.mp4") keeps the path, ("/d", "x.mp4") gives /d/x.mp4, and
            // (null, null) puts the url's file name in the default directory.
            if (TextUtils.isEmpty(path)) {
                String fileName = TextUtils.isEmpty(name) ? fileNameOf(url) : name;
                File file = new File(defaultDirectory(), fileName);
                this.targetPath = file.getPath();
            } else if (!TextUtils.isEmpty(name) && !path.endsWith(File.separator + name)
                    && !path.equals(name)) {
                // A path equal to the bare name falls to the last branch and is kept as is.
                this.targetPath = new File(path, name).getPath();
            } else {
                this.targetPath = path;
            }
            File target = new File(this.targetPath);
            // fileName and directory always follow the chosen target path.
            this.fileName = target.getName();
            File parent = target.getParentFile();
            this.directory = parent == null ? null : parent.getPath();
        }

        /**
         * Boxed id; getTaskId gives the same as an int.
         */
        public Integer getId() {
            return id;
        }

        public int getTaskId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public String getOriginalUrl() {
            return originalUrl;
        }

        public String getPath() {
            return targetPath;
        }

        public String getFilePath() {
            return targetPath;
        }

        public long getTotalSize() {
            return totalBytes;
        }

        public long getSpeed() {
            return speed;
        }

        public int getTaskType() {
            return taskType;
        }

        /** The session that made the task. */
        public String getOwner() {
            return owner;
        }

        /** The record the task downloads, for the logs. */
        public String getLogKey() {
            return recordId;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public String getCloudDownloadUrl() {
            return cloudDownloadUrl;
        }

        public String getCloudFid() {
            return cloudFid;
        }

        public String getCloudParentId() {
            return cloudParentId;
        }

        /** The thread count the task was created with, 0 for the engine's default. */
        public int getThreadCount() {
            return threadCount;
        }

        public boolean isResumable() {
            return resumable;
        }

        /** Where the task came from, as its creator gave it. */
        public int getSourceType() {
            return sourceType;
        }

        public String getCloudUid() {
            return cloudUid;
        }

        public Map<String, String> getStatParams() {
            return statParams;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getCompleteTime() {
            return completeTime;
        }

        public boolean isHidden() {
            return hidden;
        }

        public boolean isSilent() {
            return silent;
        }

        /** Whether the downloaded file is on disk at the target path. */
        public boolean isFileExist() {
            return targetPath != null && new File(targetPath).exists();
        }

        /**
         * These names are the selection columns of queryTasks and the keys of toContentValues; an
         * error is stored as its toString.
         */
        Map<String, Object> columns() {
            Map<String, Object> c = new HashMap<>();
            c.put("_id", id);
            c.put("url", url);
            c.put("origin_url", originalUrl);
            c.put("page_url", pageUrl);
            c.put("path", targetPath);
            c.put("filename", fileName);
            c.put("mime_type", mimeType);
            c.put("status", status);
            c.put("sofar", soFarBytes);
            c.put("total", totalBytes);
            c.put("etag", etag);
            c.put("errMsg", error == null ? null : error.toString());
            c.put("create_time", createTime);
            c.put("complete_time", completeTime);
            c.put("priority", priority.getValue());
            c.put("task_type", taskType);
            c.put("owner", owner);
            c.put("record_id", recordId);
            c.put("cloud_download_url", cloudDownloadUrl);
            c.put("cloud_fid", cloudFid);
            c.put("cloud_parent_id", cloudParentId);
            c.put("cloud_uid", cloudUid);
            return c;
        }

        /**
         * The error, retry settings and counts, speed and the notification flag are not written,
         * so after a load they are at their defaults.
         */
        JSONObject toJson() throws JSONException {
            JSONObject o = new JSONObject();
            o.put("id", id);
            o.put("url", url);
            o.put("originalUrl", originalUrl);
            o.put("pageUrl", pageUrl);
            o.put("referer", referer);
            o.put("cookie", cookie);
            o.put("title", title);
            o.put("label", label);
            o.put("owner", owner);
            o.put("recordId", recordId);
            o.put("taskType", taskType);
            o.put("targetPath", targetPath);
            o.put("mimeType", mimeType);
            o.put("etag", etag);
            o.put("lastModified", lastModified);
            o.put("soFar", soFarBytes);
            o.put("total", totalBytes);
            o.put("createTime", createTime);
            o.put("completeTime", completeTime);
            o.put("status", status);
            // Priority goes by enum name; fromJson falls back to NORMAL for a name it does not
            // know.
            o.put("priority", priority.name());
            o.put("resumable", resumable);
            o.put("overwrite", overwrite);
            o.put("wifiOnly", wifiOnly);
            o.put("silent", silent);
            o.put("hidden", hidden);
            o.put("cloudDownloadUrl", cloudDownloadUrl);
            o.put("cloudFid", cloudFid);
            o.put("cloudParentId", cloudParentId);
            o.put("threadCount", threadCount);
            o.put("sourceType", sourceType);
            o.put("cloudUid", cloudUid);
            synchronized (headers) {
                // Copied under the map's monitor.
                o.put("headers", new JSONObject(headers));
            }
            o.put("params", new JSONObject(params));
            o.put("statParams", new JSONObject(statParams));
            return o;
        }

        static Task fromJson(JSONObject o) throws JSONException {
            Task t = new Task();
            t.id = o.getInt("id");
            // put drops a key whose value is null, and optString with a null fallback gives null
            // for it again.
            t.url = o.optString("url", null);
            t.originalUrl = o.optString("originalUrl", null);
            t.pageUrl = o.optString("pageUrl", null);
            t.referer = o.optString("referer", null);
            t.cookie = o.optString("cookie", null);
            t.title = o.optString("title", null);
            t.label = o.optString("label", null);
            t.owner = o.optString("owner", null);
            t.recordId = o.optString("recordId", null);
            t.taskType = o.optInt("taskType");
            String path = o.optString("targetPath", null);
            if (path != null) {
                // setPath also fills fileName and directory from the path.
                t.setPath(path, null);
            }
            t.mimeType = o.optString("mimeType", null);
            t.etag = o.optString("etag", null);
            t.lastModified = o.optLong("lastModified");
            t.soFarBytes = o.optLong("soFar");
            t.totalBytes = o.optLong("total");
            t.contentLength = t.totalBytes;
            t.createTime = o.optLong("createTime");
            t.completeTime = o.optLong("completeTime");
            // Status as saved; loadTasks then turns active states into paused.
            t.status = o.optInt("status");
            try {
                t.priority = Priority.valueOf(o.optString("priority", Priority.NORMAL.name()));
            } catch (IllegalArgumentException e) {
                t.priority = Priority.NORMAL;
            }
            t.resumable = o.optBoolean("resumable", true);
            t.overwrite = o.optBoolean("overwrite");
            t.wifiOnly = o.optBoolean("wifiOnly");
            t.silent = o.optBoolean("silent");
            t.hidden = o.optBoolean("hidden");
            t.cloudDownloadUrl = o.optString("cloudDownloadUrl", null);
            t.cloudFid = o.optString("cloudFid", null);
            t.cloudParentId = o.optString("cloudParentId", null);
            t.threadCount = o.optInt("threadCount");
            t.sourceType = o.optInt("sourceType");
            t.cloudUid = o.optString("cloudUid", null);
            readMap(o.optJSONObject("headers"), t.headers);
            readMap(o.optJSONObject("params"), t.params);
            readMap(o.optJSONObject("statParams"), t.statParams);
            return t;
        }

        /**
         * Every value is read back as a string.
         */
        private static void readMap(JSONObject from, Map<String, String> to) {
            if (from == null) {
                return;
            }
            Iterator<String> keys = from.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                to.put(key, from.optString(key));
            }
        }

        /**
         * Integers and longs keep their type, nulls become SQL NULL, and everything else is stored
         * as its string.
         */
        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            for (Map.Entry<String, Object> column : columns().entrySet()) {
                Object value = column.getValue();
                if (value == null) {
                    values.putNull(column.getKey());
                } else if (value instanceof Integer) {
                    values.put(column.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    values.put(column.getKey(), (Long) value);
                } else {
                    values.put(column.getKey(), String.valueOf(value));
                }
            }
            return values;
        }

        @Override
        public long getTotalBytes() {
            return totalBytes;
        }

        @Override
        public long getSoFarBytes() {
            return soFarBytes;
        }

        @Override
        public String getTitle() {
            // Falls back to the file name when no title was given.
            return TextUtils.isEmpty(title) ? fileName : title;
        }

        @Override
        public Priority getPriority() {
            return priority;
        }

        @Override
        public String getRedirectUrl() {
            return redirectUrl;
        }

        /** When the task last received bytes. */
        @Override
        public long getCurrentTime() {
            return currentTime;
        }

        @Override
        public String getETag() {
            return etag;
        }

        @Override
        public int getRetryCount() {
            return retryCount;
        }

        @Override
        public void setResumable(boolean resumable) {
            this.resumable = resumable;
        }

        /**
         * The task's status (STATUS_*): the download list and NormalDownloadManager read it under
         * this name (-3 completed, -1 failed, -2 paused, 3 in progress); the failure is getError().
         */
        @Override
        public int getErrorCode() {
            return status;
        }

        @Override
        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        @Override
        public void setAllowRecovery(boolean allowRecovery) {
            this.allowRecovery = allowRecovery;
        }

        @Override
        public long getStartOffset() {
            return startOffset;
        }

        @Override
        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public long getContentLength() {
            return contentLength;
        }

        @Override
        public String getReferer() {
            return referer;
        }

        @Override
        public void setRetryEnabled(boolean enabled) {
            this.retryEnabled = enabled;
        }

        @Override
        public int getMaxRetries() {
            return maxRetries;
        }

        @Override
        public String getTargetPath() {
            return targetPath;
        }

        @Override
        public String getFileName() {
            return fileName;
        }

        @Override
        public String getAccept() {
            return accept;
        }

        @Override
        public String getDirectory() {
            return directory;
        }

        /** Where the finished file stands: what the callers open or announce. */
        @Override
        public String getMessage() {
            return targetPath;
        }

        @Override
        public String getMimeType() {
            return mimeType;
        }

        @Override
        public Map<String, String> getHeaders() {
            synchronized (headers) {
                return new HashMap<>(headers);
            }
        }

        @Override
        public void setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
        }

        @Override
        public String getCookie() {
            return cookie;
        }

        @Override
        public String getUserAgent() {
            synchronized (headers) {
                String ua = headers.get("User-Agent");
                return ua != null ? ua : userAgent;
            }
        }

        @Override
        public boolean isRunning() {
            // Retry counts as running; PENDING does not, see isActive.
            int s = status;
            return s == STATUS_STARTED || s == STATUS_CONNECTED || s == STATUS_PROGRESS || s == STATUS_RETRY;
        }

        /** The page the download came from, else its first url. */
        @Override
        public String getSource() {
            return !TextUtils.isEmpty(pageUrl) ? pageUrl : originalUrl;
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void setMaxRetries(int maxRetries) {
            // Negative counts become 0, with which the first failure fails the task.
            this.maxRetries = Math.max(0, maxRetries);
        }

        @Override
        public Throwable getError() {
            return error;
        }

        @Override
        public String getReason() {
            Throwable e = error;
            // The message, or the exception's toString when it has none.
            return e == null ? null : (e.getMessage() != null ? e.getMessage() : e.toString());
        }

        @Override
        public void setFileName(String name) {
            // Keeps the directory and swaps the name; with no directory the name alone becomes the
            // path. An empty name changes nothing.
            if (!TextUtils.isEmpty(name)) {
                String dir = directory;
                this.targetPath = dir == null ? name : new File(dir, name).getPath();
                this.fileName = name;
            }
        }

        @Override
        public int getState() {
            return status;
        }

        @Override
        public boolean isPaused() {
            return status == STATUS_PAUSED;
        }

        @Override
        public String getLabel() {
            return label;
        }

        /** Video cache segments are tagged "m3u8_ts_start:" + the cache file name when created. */
        @Override
        public boolean isVideoCache() {
            return label != null && label.startsWith("m3u8_ts_start:");
        }

        @Override
        public boolean isCompleted() {
            return status == STATUS_COMPLETED;
        }

        /** A task that was removed from the engine. */
        @Override
        public boolean isCancelled() {
            // Compares identity: a task removed, or replaced by another with the same id, counts
            // as cancelled.
            return QuarkDownloader.getInstance().getTask(id) != this;
        }

        @Override
        public boolean isFailed() {
            return status == STATUS_ERROR;
        }

        @Override
        public long getLastModified() {
            return lastModified;
        }

        @Override
        public void start() {
            // Goes through enqueue, which puts a removed task back into the table.
            QuarkDownloader.getInstance().enqueue(this);
        }

        @Override
        public String getTempPath() {
            // Derived from the target path, so a changed path also changes the temp file.
            return targetPath + TEMP_SUFFIX;
        }

        @Override
        public boolean isActive() {
            return status == STATUS_PENDING || isRunning();
        }

        @Override
        public boolean isPending() {
            return status == STATUS_PENDING;
        }

        @Override
        public int getProgressPercent() {
            // 750 of 1,000 bytes gives 75; an unknown total gives 0, and more bytes than the total
            // gives 100.
            long total = totalBytes;
            if (total <= 0) {
                return 0;
            }
            return (int) Math.min(100L, soFarBytes * 100L / total);
        }

        /**
         * Stops the task, throws away what it downloaded and starts it again from nothing: the
         * callers start a new task with it.
         */
        @Override
        public void reset() {
            QuarkDownloader engine = QuarkDownloader.getInstance();
            // Pauses without notice, stopping a waiting or running download.
            engine.pause(this, false);
            synchronized (engine) {
                // A worker still running the task will queue it again when done; enqueue below
                // then returns early, as the task is still running.
                restartRequested = running;
            }
            new File(getTempPath()).delete();
            soFarBytes = 0;
            startOffset = 0;
            speed = 0;
            retryCount = 0;
            error = null;
            // INVALID, not COMPLETED, so enqueue does not skip a finished task.
            status = STATUS_INVALID;
            engine.enqueue(this);
        }

        @Override
        public void setError(Throwable error) {
            this.error = error;
        }

        @Override
        public void setHeaders(Map<String, String> newHeaders) {
            // Replaces all headers under the map's monitor; null leaves none.
            synchronized (headers) {
                headers.clear();
                if (newHeaders != null) {
                    headers.putAll(newHeaders);
                }
            }
        }

        @Override
        public void pause() {
            // Listeners are told, unlike holdTask.
            QuarkDownloader.getInstance().pause(this, true);
        }
    }
}
