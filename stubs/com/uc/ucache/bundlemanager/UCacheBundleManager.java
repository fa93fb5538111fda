/*
 * Stand-in for the UCache SDK's UCacheBundleManager (com.uc.ucache.bundlemanager), which no public
 * registry serves: the registry of offline bundles on this device. It keeps the bundle infos in
 * files/ucache/bundles.json and answers requests from them. The SDK's upgrade and download
 * service is not part of this build, so a bundle that is not on the device is reported as not
 * found (CacheType.NONE) rather than fetched.
 */
package com.uc.ucache.bundlemanager;

import android.content.Context;
import android.util.Log;

import com.uc.ucache.base.UCacheRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.context.ApplicationContextHolder;

public final class UCacheBundleManager {
    private static final String TAG = "UCacheBundleManager";

    /** Makes the bundle info of one kind of bundle, picked by the prefix of the bundle's name. */
    public interface IBundleHandler {
        UCacheBundleInfo createBundleInfo();
    }

    /** The handlers of bundle kinds, by name prefix. */
    public static final class BundleHandlerManager {
        private final Map<String, IBundleHandler> handlers = new ConcurrentHashMap<>();

        public void registerHandler(String namePrefix, IBundleHandler handler) {
            if (namePrefix != null && handler != null) {
                handlers.put(namePrefix, handler);
            }
        }

        public void unregisterHandler(String namePrefix) {
            if (namePrefix != null) {
                handlers.remove(namePrefix);
            }
        }

        UCacheBundleInfo create(String name) {
            if (name != null) {
                for (Map.Entry<String, IBundleHandler> e : handlers.entrySet()) {
                    if (name.startsWith(e.getKey())) {
                        UCacheBundleInfo info = e.getValue().createBundleInfo();
                        if (info != null) {
                            return info;
                        }
                    }
                }
            }
            return new UCacheBundleInfo();
        }
    }

    private static final UCacheBundleManager INSTANCE = new UCacheBundleManager();

    private final ConcurrentHashMap<String, UCacheBundleInfo> bundles = new ConcurrentHashMap<>();
    private final List<UCacheBundleListener> listeners = new CopyOnWriteArrayList<>();
    private final BundleHandlerManager handlerManager = new BundleHandlerManager();
    private volatile boolean loaded;

    private UCacheBundleManager() {
    }

    public static UCacheBundleManager getInstance() {
        return INSTANCE;
    }

    /** Same as {@link #getInstance()}. */
    public static UCacheBundleManager C() {
        return INSTANCE;
    }

    public BundleHandlerManager getBundleHandlerManager() {
        return handlerManager;
    }

    public void addBundleListener(UCacheBundleListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeBundleListener(UCacheBundleListener listener) {
        listeners.remove(listener);
    }

    /** The bundles on this device, by name (a live map). */
    public ConcurrentHashMap<String, UCacheBundleInfo> getBundleInfoMap() {
        ensureLoaded();
        return bundles;
    }

    /** Same as {@link #getBundleInfoMap()}. */
    public Map<String, UCacheBundleInfo> getBundleInfos() {
        return getBundleInfoMap();
    }

    /** Same as {@link #getBundleInfoMap()}. */
    public Map<String, UCacheBundleInfo> z() {
        return getBundleInfoMap();
    }

    public UCacheBundleInfo getBundleInfo(String name) {
        if (name == null) {
            return null;
        }
        ensureLoaded();
        return bundles.get(name);
    }

    /**
     * Hands the bundle to the getter: the one on this device when it is unpacked (Local),
     * otherwise none (NONE).
     */
    public void requestBundle(String name, UCacheRequest.Priority priority, IUCacheBundleInfoGetter getter,
                              Map<String, Object> extras) {
        UCacheBundleInfo info = getBundleInfo(name);
        if (getter == null) {
            return;
        }
        if (info != null && info.isCached()) {
            getter.onGetBundleInfo(info, IUCacheBundleInfoGetter.CacheType.Local);
        } else {
            getter.onGetBundleInfo(null, IUCacheBundleInfoGetter.CacheType.NONE);
        }
    }

    /** Asks for the newest info of the bundle; the upgrade service is not available, so null. */
    public void fetchBundleInfo(UCacheBundleInfo bundle, Map<String, Object> extras, UCacheBundleInfoCallback callback) {
        if (callback != null) {
            callback.onBundleInfoFetched(null);
        }
    }

    /** Records a bundle (for example one that was unpacked) and tells the listeners. */
    public void putBundleInfo(UCacheBundleInfo info) {
        if (info == null || info.getName() == null) {
            return;
        }
        ensureLoaded();
        bundles.put(info.getName(), info);
        save();
        for (UCacheBundleListener l : listeners) {
            l.onBundleLoaded(info);
        }
    }

    /** Removes every bundle: their files and their records. */
    public void clearBundles() {
        ensureLoaded();
        List<String> names = new ArrayList<>(bundles.keySet());
        for (UCacheBundleInfo info : bundles.values()) {
            if (info.getPath() != null) {
                deleteRecursively(new File(info.getPath()));
            }
        }
        bundles.clear();
        save();
        for (String name : names) {
            for (UCacheBundleListener l : listeners) {
                l.onBundleOffline(name);
            }
        }
    }

    private File storeFile() {
        Context context = ApplicationContextHolder.getInstance().getContext();
        return new File(new File(context.getFilesDir(), "ucache"), "bundles.json");
    }

    private void ensureLoaded() {
        if (loaded) {
            return;
        }
        synchronized (this) {
            if (loaded) {
                return;
            }
            loaded = true;
            try {
                File file = storeFile();
                if (file.isFile()) {
                    JSONArray array = new JSONArray(readText(file));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        UCacheBundleInfo info = handlerManager.create(obj.optString("name"));
                        info.parseFrom(obj);
                        if (info.getName() != null) {
                            bundles.put(info.getName(), info);
                        }
                    }
                }
            } catch (IOException | JSONException | RuntimeException e) {
                Log.w(TAG, "bundle records unreadable", e);
            }
        }
        Map<String, UCacheBundleInfo> all = Collections.unmodifiableMap(bundles);
        for (UCacheBundleListener l : listeners) {
            l.onAllBundlesLoaded(all);
        }
    }

    private synchronized void save() {
        JSONArray array = new JSONArray();
        try {
            for (UCacheBundleInfo info : bundles.values()) {
                JSONObject obj = new JSONObject();
                info.writeTo(obj);
                array.put(obj);
            }
            File file = storeFile();
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException | RuntimeException e) {
            Log.w(TAG, "bundle records not saved", e);
        }
    }

    private static String readText(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                off += n;
            }
            return new String(buf, 0, off, StandardCharsets.UTF_8);
        }
    }

    private static void deleteRecursively(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteRecursively(c);
            }
        }
        f.delete();
    }
}
