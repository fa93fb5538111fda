/*
 * Singleton that downloads V8 context snapshots and hands them to JsAot. The key list comes from
 * the cms_snapshot_keys setting, read at construction and again whenever that setting changes.
 * loadSnapshots reads the enable flag and the snapshot version, then queues one load task per key.
 * Each load fetches the resource for the snapshot URL, reads its file into memory, stores the
 * bytes, posts their initialization to JsAot and reports a result code. Keys that arrive before a
 * version is known are only stored, and are loaded by the next loadSnapshots.
 */
package com.uc.compass.preheat;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskQueue;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.module.IStatHandler;
import com.uc.compass.service.ModuleServices;
import com.uc.compass.webview.U4CoreConfig;
import com.uc.webview.export.extension.JsAot;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SnapshotInitializer {
    public static final String TAG = "v8snapshot";
    public static final String URL = "url";
    public static final String SNAPSHOT_KEY = "skey";

    /**
     * Snapshot bytes by URL; written by onSnapshotBytesLoaded and read by initializeSnapshots.
     */
    private Map<String, byte[]> snapshotBytes = new ConcurrentHashMap<>(2);
    private volatile Set<String> snapshotKeys = new CopyOnWriteArraySet<>();
    /**
     * Snapshot key by URL, filled when a load is scheduled so that initializeSnapshots can find
     * the key for bytes loaded later.
     */
    private Map<String, String> snapshotNames = new ConcurrentHashMap<>(2);
    /**
     * Snapshot URLs are this base followed by the version, a hyphen and the key. For example,
     * version v1 and key k give the base plus v1-k.
     */
    private String cdnBaseUrl = WebCompass.getInstance().getCDNOrigin() + "/s/uae/g/5m/u4/snapshot/";
    /**
     * Null until loadSnapshots sets it under the lock; while it is empty, loadSnapshotKeys stores
     * new keys without scheduling them.
     */
    private String version;

    /**
     * Guards the version and the check-then-add of keys together with their scheduling.
     */
    private static final Object lock = new Object();

    /**
     * Static, so the static callbacks see it too; it is refreshed from settings on every
     * loadSnapshots.
     */
    private static boolean enabled = true;

    private SnapshotInitializer() {
        String infos = Settings.getInstance().getString("cms_snapshot_keys");
        if (infos != null && !TextUtils.isEmpty(infos)) {
            // Example: the setting a^^b gives keys a and b; split takes a regex, so the carets are
            // escaped.
            String[] keyList = infos.split("\\^\\^");
            snapshotKeys.addAll(Arrays.asList(keyList));
        }

        Objects.toString(snapshotKeys);
        // Registering the listener makes later changes to the key setting reach loadSnapshotKeys.
        Settings.getInstance().addListener(new SnapshotSettingsListener(this));
    }

    /**
     * Must build the same URL as scheduleSnapshotLoad, because the init-failure callback deletes
     * the stored resource at this URL.
     */
    private String buildSnapshotUrl(String key) {
        return cdnBaseUrl + version + "-" + key;
    }

    private static final class Holder {
        private static final SnapshotInitializer instance = new SnapshotInitializer();
    }

    public static SnapshotInitializer getInstance() {
        return Holder.instance;
    }

    /**
     * Used for every outcome, including code 0 after a successful load; the report runs in a
     * posted task, not inline.
     */
    private void reportFailure(final String url, final String skey, int errorCode) {
        TaskRunner.postTask(new Runnable() {
            @Override
            public void run() {
                reportLoadResult(SnapshotInitializer.this, errorCode, url, skey);
            }
        });

    }

    /**
     * Empty keys are skipped. The URL-to-key entry is stored before the task is queued, so
     * initializeSnapshots can resolve the key once bytes arrive.
     */
    private void scheduleSnapshotLoad(final String key) {
        if (TextUtils.isEmpty(key)) return;
        final String url = cdnBaseUrl + version + "-" + key;
        snapshotNames.put(url, key);
        TaskQueue.getInstance().enqueue(new TaskQueue.Task(new Runnable() {
            @Override
            public void run() {
                loadSnapshot(SnapshotInitializer.this, url, key);
            }
        }, 48, TAG));
    }

    public void loadSnapshots() {
        // Reading the flag first means a disabled setting stops all loads. Through the static
        // flag, it also stops later initialization and JsAot notification.
        enabled = Settings.getInstance().getBoolean("enable_v8_context_snapshot");
        if (!enabled) {
            Log.w(TAG, "disable v8 context snapshot.");
            return;
        }

        synchronized (lock) {
            version = JsAot.getSnapshotVersion();
            Log.w(TAG, "loadSnapshots, version: " + version);
            // Without a version no snapshot URL can be built, so code 7 is reported with an empty
            // URL and key.
            if (TextUtils.isEmpty(version)) {
                Log.e(TAG, "loadSnapshots with empty version!");
                reportFailure("", "", 7);
                return;
            }

            // When JsAot reports that a key failed to initialize, the resource stored for that
            // key's URL is deleted.
            JsAot.setOnSnapshotInitFailedCallback(new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String key) {
                    if (TextUtils.isEmpty(key)) return;
                    IResourceService resourceService = ModuleServices.get(IResourceService.class);
                    if (resourceService != null) {
                        resourceService.deleteResource(buildSnapshotUrl(key));
                    }
                }
            });
            // Loading runs under the lock, so it cannot interleave with loadSnapshotKeys. Every
            // known key is queued on each call, including keys loaded by an earlier call.
            for (String key : snapshotKeys) {
                scheduleSnapshotLoad(key);
            }
        }
    }

    /**
     * Non-null bytes are stored and reported with code 0, and their initialization is posted for
     * just this URL while enabled. Null bytes report code 1.
     */
    public static void onSnapshotBytesLoaded(
            final SnapshotInitializer initializer, final String url, final String skey, byte[] value) {
        if (value != null) {
            initializer.snapshotBytes.put(url, value);
            if (enabled) {
                final List<String> urls = new ArrayList<>();
                urls.add(url);
                TaskRunner.postTask(new Runnable() {
                    @Override
                    public void run() {
                        initializeSnapshots(initializer, urls);
                    }
                });
            }

            initializer.reportFailure(url, skey, 0);
        } else {
            Log.e(TAG, "loadSnapshot value is null.");
            initializer.reportFailure(url, skey, 1);
        }
    }

    /**
     * Adds only keys not seen before, and schedules them at once if a version is already known;
     * otherwise they wait for loadSnapshots. Keys that disappear from the setting are not removed.
     */
    public static void loadSnapshotKeys(SnapshotInitializer initializer) {
        String infos = Settings.getInstance().getString("cms_snapshot_keys");
        if (infos != null && !TextUtils.isEmpty(infos)) {
            String[] keyList = infos.split("\\^\\^");
            synchronized (lock) {
                for (String key : keyList) {
                    if (!initializer.snapshotKeys.contains(key)) {
                        initializer.snapshotKeys.add(key);
                        if (!TextUtils.isEmpty(initializer.version)) {
                            initializer.scheduleSnapshotLoad(key);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only URLs accepted by HttpUtil.isHttpScheme are fetched. Failures report code 2 for no file
     * path, 3 for a read error, 4 for no resource and 6 for no resource service; a full read goes
     * to onSnapshotBytesLoaded.
     */
    public static void loadSnapshot(final SnapshotInitializer initializer,
                                    final String url, final String skey) {
        final ValueCallback<byte[]> snapshotCallback = new ValueCallback<byte[]>() {
            @Override
            public void onReceiveValue(byte[] value) {
                onSnapshotBytesLoaded(initializer, url, skey, value);
            }
        };

        if (HttpUtil.isHttpScheme(url)) {
            ValueCallback<IResourceService.IResource> scb = new ValueCallback<IResourceService.IResource>() {
                @Override
                public void onReceiveValue(IResourceService.IResource value) {
                    // The whole file is read into memory in buffer-sized chunks before the bytes
                    // are handed on.
                    int bufferSize = 32 * 204;
                    byte[] buffer = new byte[bufferSize+15];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    IResourceService.IResource resource = value;
                    if (resource != null) {
                        String path = resource.getPath();
                        if (path == null) {
                            Log.e(TAG, "loadSnapshot error, path is null.");
                            initializer.reportFailure(url, skey, 2);
                        } else {
                            // try-with-resources closes the file even when reading fails, and such
                            // a failure reports code 3.
                            try (FileInputStream fis = new FileInputStream(path)) {
                                int len = -1;
                                while ((len = fis.read(buffer)) != -1) {
                                    bos.write(buffer, 0, len);
                                }
                                byte[] data = bos.toByteArray();
                                if (snapshotCallback != null) {
                                    snapshotCallback.onReceiveValue(data);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "loadSnapshot with exception: ", e);
                                initializer.reportFailure(url, skey, 3);
                            }
                        }
                    } else {
                        Log.e(TAG, "loadSnapshot error, resource not avilable.");
                        initializer.reportFailure(url, skey, 4);
                    }
                }
            };

            IResourceService resourceService = ModuleServices.get(IResourceService.class);
            if (resourceService != null) {
                resourceService.getResourceAsync(url, skey, new ResourceCallbackWrapper(skey, url, scb));
            } else {
                Log.e(TAG, "loadSnapshotInternal error, resourceService not available, bundle=" + skey);
                initializer.reportFailure(url, skey, 6);
            }
        }
    }

    /**
     * URLs with no stored bytes or no known key are skipped, and the result of each initialization
     * is ignored.
     */
    public static void initializeSnapshots(final SnapshotInitializer initializer, List<String> urls) {
        if (!enabled || urls.isEmpty()) return;

        for (final String url : urls) {
            byte[] bytes = initializer.snapshotBytes.get(url);
            String key = initializer.snapshotNames.get(url);
            if (bytes != null && key != null) {
                JsAot.initializeSnapshot(key, bytes, new NoopIntegerCallback());
            }
        }
    }

    /**
     * Commits the result code, URL and key as a stat when a stat handler exists; a null URL is
     * recorded as the text null. JsAot is notified only while snapshots are enabled and the render
     * process is ready; otherwise the result reaches stats alone.
     */
    public static void reportLoadResult(SnapshotInitializer initializer,
                                        int errorCode, String url, String key) {
        HashMap<String, String> stats = new HashMap<>();
        stats.put("sre", String.valueOf(errorCode));
        stats.put("url", url != null ? url : "null");
        stats.put(SNAPSHOT_KEY, url != null ? key : "null");

        IStatHandler statHandler = ModuleServices.get(IStatHandler.class);
        if (statHandler != null) {
            statHandler.commit("u4", SnapshotInitializer.TAG, stats);
        }

        if (enabled && U4CoreConfig.isRenderProcessReady()) {
            JsAot.notifySnapshotLoadResult(key, url, errorCode);
        }
    }
}
