/*
 * Tracks on-device model records and downloads their files. Records are read lazily from
 * preferences into an in-memory map on first use and written back on each change; updateModelInfo
 * feeds them, getModelInfo reads them, and download either answers at once or queues a background
 * fetch. The running map lets callers for the same model share one fetch and all get its outcome.
 * Callbacks go through post, which moves them to the main thread when the caller asked for that.
 */
package com.alrivik.brivanix.MNN.download.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import appcontext.AppContextHolder;

/**
 * Keeps the records of the on-device (MNN) models and downloads their files: one
 * {@link DownloadData.ModelInfo} per model name, kept in shared preferences. A model whose record
 * carries no url cannot be downloaded, and its listeners are told it failed.
 */
public class MNNDownloadManager {

    private static final String TAG = "model_downloader";
    /**
     * Each record is one preference: the key is the model name, the value the record as JSON.
     */
    private static final String PREFS = "mnn_download_models";

    /** What a model download tells its caller. */
    public interface DownloadListener {
        /**
         * Percent, 0 to 100, reported only when the server sends the download's size.
         */
        void onProgress(int progress);

        /**
         * Gets the record; its getPath is where the file can be loaded from.
         */
        void onSuccess(DownloadData.ModelInfo modelInfo);

        /**
         * Carries no reason; the cause is only logged.
         */
        void onFail();
    }

    /**
     * Volatile so the double-checked creation in getInstance never hands out a half-built manager.
     */
    private static volatile MNNDownloadManager sInstance;

    private final Gson gson = new Gson();
    /**
     * In-memory copy of the records by name, guarded by this; ensureLoaded fills it and save keeps
     * it and the preferences in step.
     */
    private final Map<String, DownloadData.ModelInfo> models = new HashMap<>();
    /** listeners of the downloads that are running, by model name */
    private final Map<String, List<Entry>> running = new HashMap<>();
    /**
     * One worker thread, so downloads of different models run one after another, never in
     * parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only once the preferences could be opened, so a call made before the app context exists
     * tries again later.
     */
    private boolean loaded;

    /**
     * A listener together with whether it wants its callbacks on the main thread.
     */
    private static final class Entry {
        final DownloadListener listener;
        final boolean onMainThread;

        Entry(DownloadListener listener, boolean onMainThread) {
            this.listener = listener;
            this.onMainThread = onMainThread;
        }
    }

    public static MNNDownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (MNNDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new MNNDownloadManager();
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Called by updateModelInfo and getModelInfo, both holding the manager's lock.
     */
    private synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        // Non-string entries are skipped, and a record that fails to parse is logged and left out,
        // so one bad record does not block the others.
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            if (e.getValue() instanceof String) {
                try {
                    DownloadData.ModelInfo info = gson.fromJson((String) e.getValue(), DownloadData.ModelInfo.class);
                    if (info != null) {
                        models.put(e.getKey(), info);
                    }
                } catch (RuntimeException ex) {
                    Log.e(TAG, "bad model record " + e.getKey(), ex);
                }
            }
        }
        loaded = true;
    }

    /**
     * The map changes first and the preference is written with apply, in the background, so
     * readers see the new record at once.
     */
    private synchronized void save(DownloadData.ModelInfo info) {
        models.put(info.name, info);
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(info.name, gson.toJson(info)).apply();
        }
    }

    /**
     * Adds or replaces the record of a model (name, version, url, md5, file name) as the model
     * config hands it over. A new version or url drops the ready state, so the files are
     * downloaded again.
     */
    public synchronized void updateModelInfo(DownloadData.ModelInfo info) {
        if (info == null || TextUtils.isEmpty(info.name)) {
            return;
        }
        ensureLoaded();
        DownloadData.ModelInfo old = models.get(info.name);
        // Same version and url keeps the download state and folder, so a config refresh does not
        // start a new download; version 2 arriving after version 1 resets model_state to 0.
        if (old != null && TextUtils.equals(old.version, info.version) && TextUtils.equals(old.url, info.url)) {
            info.model_state = old.model_state;
            if (TextUtils.isEmpty(info.save_path)) {
                info.save_path = old.save_path;
            }
        } else {
            info.model_state = 0;
        }
        save(info);
    }

    /**
     * The record of a model, or null when there is none. With checkFile, a record whose files
     * are not on disk counts as none (and loses its ready state).
     */
    public synchronized DownloadData.ModelInfo getModelInfo(String name, boolean checkFile) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        ensureLoaded();
        DownloadData.ModelInfo info = models.get(name);
        if (info == null || !checkFile) {
            return info;
        }
        // A missing file also drops READY, and that change is saved, so validate and later calls
        // agree.
        String path = info.getModelPath();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            if (info.model_state == DownloadData.MODEL_STATE_READY) {
                info.model_state = 0;
                save(info);
            }
            return null;
        }
        return info;
    }

    /** Same as {@link #download}. */
    public void downloadModel(String name, String scene, boolean highPriority,
                              DownloadListener listener, boolean callbackOnMainThread) {
        download(name, scene, highPriority, listener, callbackOnMainThread);
    }

    /**
     * Makes sure the model's files are on disk: a ready model answers at once, else its files are
     * downloaded (one download per model; later callers wait for the same one). scene and
     * highPriority are only logged.
     */
    public void download(final String name, String scene, boolean highPriority,
                         DownloadListener listener, boolean callbackOnMainThread) {
        Entry entry = new Entry(listener, callbackOnMainThread);
        final DownloadData.ModelInfo info;
        synchronized (this) {
            // The checked read returns null when the file is gone; validate also checks the ready
            // state, so a file that is present but not marked ready still goes to download.
            info = getModelInfo(name, true);
            if (info != null && info.validate() == null) {
                // Answered while the lock is held; with an inline callback the listener runs
                // before download returns.
                notifySuccess(entry, info);
                return;
            }
            // Read straight from the map, because the checked read above returns null for a record
            // whose file is missing.
            DownloadData.ModelInfo record = models.get(name);
            if (record == null || TextUtils.isEmpty(record.url)) {
                Log.e(TAG, "no download record for model " + name + " (scene " + scene + ")");
                notifyFail(entry);
                return;
            }
            // A download of this model is already queued or running: the caller joins its list and
            // gets the same outcome.
            List<Entry> waiting = running.get(name);
            if (waiting != null) {
                waiting.add(entry);
                return;
            }
            waiting = new ArrayList<>();
            waiting.add(entry);
            running.put(name, waiting);
        }
        // Queued outside the lock; the entry is already in running, so calls arriving meanwhile
        // join it.
        executor.execute(() -> runDownload(name));
    }

    private void runDownload(String name) {
        DownloadData.ModelInfo record;
        synchronized (this) {
            // Only the lookup takes the lock; the network work below runs without it, so other
            // calls are not blocked for the whole download.
            record = models.get(name);
        }
        boolean ok = false;
        try {
            ok = record != null && fetch(record);
        } catch (Exception e) {
            Log.e(TAG, "download of model " + name + " failed", e);
        }
        List<Entry> waiting;
        // Marking the model ready and removing its waiting list happen under one lock, so a later
        // download call either sees the model ready or starts a new fetch.
        synchronized (this) {
            if (ok) {
                record.model_state = DownloadData.MODEL_STATE_READY;
                record.touch();
                save(record);
            }
            waiting = running.remove(name);
        }
        if (waiting == null) {
            return;
        }
        for (Entry e : waiting) {
            if (ok) {
                notifySuccess(e, record);
            } else {
                notifyFail(e);
            }
        }
    }

    private boolean fetch(DownloadData.ModelInfo record) throws Exception {
        // Fills in a default folder and file name when the record has none: a model named asr ends
        // up at files/mnn_models/asr/asr.mnn. These reach the preferences when the download
        // succeeds and the record is saved.
        if (TextUtils.isEmpty(record.save_path)) {
            Context context = AppContextHolder.getContext();
            if (context == null) {
                return false;
            }
            record.save_path = new File(new File(context.getFilesDir(), "mnn_models"), record.name).getPath();
        }
        if (TextUtils.isEmpty(record.fileName)) {
            record.fileName = record.name + ".mnn";
        }
        File dir = new File(record.save_path);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File target = new File(dir, record.fileName);
        // Data goes to a .tmp file first and replaces the target only after the md5 check, so the
        // target path never holds a partial or unverified file.
        File temp = new File(dir, record.fileName + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(record.url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any 2xx passes; 404 gives 4 and 302 gives 3, so both fail before anything is
            // written.
            if (conn.getResponseCode() / 100 != 2) {
                return false;
            }
            // -1 when the server sends no length, and then no progress is reported at all.
            long total = conn.getContentLength();
            long loaded = 0;
            int lastProgress = -1;
            byte[] buf = new byte[16 * 1024];
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    loaded += n;
                    if (total > 0) {
                        // 5 MB of 20 MB gives 25; multiplying before dividing keeps the whole
                        // percent, and only changes are reported, so there are at most 101 calls.
                        int progress = (int) (loaded * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            notifyProgress(record.name, progress);
                        }
                    }
                }
            }
        } finally {
            conn.disconnect();
        }
        // A record without an md5 skips the check; the match ignores case because md5Of writes
        // lowercase hex.
        if (!TextUtils.isEmpty(record.md5) && !record.md5.equalsIgnoreCase(md5Of(temp))) {
            temp.delete();
            Log.e(TAG, "md5 mismatch for model " + record.name);
            return false;
        }
        if (target.exists()) {
            target.delete();
        }
        // renameTo can fail, and the download then counts as failed.
        return temp.renameTo(target);
    }

    private static String md5Of(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buf = new byte[16 * 1024];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Two lowercase hex digits per byte, so an MD5 gives 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private void notifyProgress(String name, int progress) {
        List<Entry> waiting;
        synchronized (this) {
            List<Entry> list = running.get(name);
            // Copied under the lock so listeners run outside it and a caller joining meanwhile
            // does not change the list being walked.
            waiting = list == null ? null : new ArrayList<>(list);
        }
        if (waiting == null) {
            return;
        }
        for (Entry e : waiting) {
            post(e, () -> e.listener.onProgress(progress));
        }
    }

    private void notifySuccess(Entry e, DownloadData.ModelInfo info) {
        post(e, () -> e.listener.onSuccess(info));
    }

    private void notifyFail(Entry e) {
        post(e, () -> e.listener.onFail());
    }

    private void post(Entry e, Runnable r) {
        // A null listener is accepted and simply gets nothing.
        if (e.listener == null) {
            return;
        }
        // When the caller did not ask for the main thread, or is already on it, the callback runs
        // at once on the current thread, which during a fetch is the worker thread.
        if (e.onMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(r);
        } else {
            r.run();
        }
    }
}
