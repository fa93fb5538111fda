/*
 * Stand-in for the offline package (pars) SDK's entry (com.uc.pars.api), which no public registry
 * serves. The SDK's native engine is not part of this build: the stand-in keeps the configuration
 * it is given (built-in bundles, sorter, delegate, observers), reports that the engine did not
 * start (-1) and loads no packages, so pages load from the network.
 */
package com.uc.pars.api;

import android.content.Context;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.upgrade.adapter.ParsEnvDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Pars {

    /** Told the manifest of a page's bundle. */
    public interface ParsManifestCallback {
        void onGetManifest(PackageInfo info, String manifest);
    }

    /** Told the package of a bundle and whether it came from the local cache. */
    public interface ParsPackageCallback {
        enum CacheType {
            Local,
            Remote,
            None
        }

        void onGetBundleInfo(PackageInfo info, CacheType cacheType);
    }

    /** The outcome of a resource prefetch: the task id and the result code (-1 failed). */
    public static class PrefetchResult {
        public int mTaskId;
        public int mResult;

        public PrefetchResult(int taskId, int result) {
            mTaskId = taskId;
            mResult = result;
        }
    }

    /** A bundle waiting to be downloaded: its name and its attributes (such as "level"). */
    public static class SortItem {
        public String bn;
        private final Map<String, String> mAttrs = new HashMap<>();

        public SortItem(String bundleName, Map<String, String> attrs) {
            bn = bundleName;
            if (attrs != null) {
                mAttrs.putAll(attrs);
            }
        }

        public String Get(String key) {
            return mAttrs.get(key);
        }
    }

    /** Orders the bundles waiting to be downloaded (a list of SortItem). */
    public interface Sorter {
        void sort(List list);
    }

    private static final List<HardCodeData> sHardCodeData = new CopyOnWriteArrayList<>();
    private static final List<ParsObserver> sObservers = new CopyOnWriteArrayList<>();
    private static final Map<String, PackageInfo> sLoaded = new HashMap<>();
    private static volatile Sorter sSorter;
    private static volatile ParsEnvDelegate sEnvDelegate;
    private static volatile Object sDownloadProvider;

    private Pars() {
    }

    /** The network service the engine would use; without the engine it is not used. */
    public static void initNetworkHostingService(long nativePointer) {
    }

    /** Starts the engine; without it, both callbacks get -1 (not started). */
    public static void initService(Context context, int flags, Map<String, String> params,
            ValueCallback<Long> initCallback, ValueCallback<Long> loadCallback) {
        if (initCallback != null) {
            initCallback.onReceiveValue(-1L);
        }
        if (loadCallback != null) {
            loadCallback.onReceiveValue(-1L);
        }
    }

    public static void addObserver(ParsObserver observer) {
        if (observer != null) {
            sObservers.add(observer);
        }
    }

    public static void setBundleProritySorter(Sorter sorter) {
        sSorter = sorter;
    }

    public static void setEnvDelegate(ParsEnvDelegate delegate) {
        sEnvDelegate = delegate;
    }

    public static void setDownloadProvider(Object provider) {
        sDownloadProvider = provider;
    }

    public static void setHardCodeData(HardCodeData data) {
        if (data != null) {
            sHardCodeData.add(data);
        }
    }

    /** Asks for the bundles to be upgraded; without the engine nothing is downloaded. */
    public static void checkUpgrade(ArrayList bundleNames) {
    }

    /** The packages the engine has loaded; none without the engine. */
    public static Map<String, PackageInfo> getAllLoadedBundleInfos() {
        synchronized (sLoaded) {
            return new HashMap<>(sLoaded);
        }
    }
}
