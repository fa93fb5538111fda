/*
 * Stand-in for the offline package (pars) SDK's package manager (com.uc.pars.bundle), which no
 * public registry serves. The SDK's upgrade server and native engine are not part of this build:
 * the stand-in knows the bundles unpacked under its base folder (one folder per bundle, its
 * manifest in "manifest.json" and its version in "version"), answers manifests from them, and
 * every upgrade request ends with no upgrades, so pages load from the network.
 */
package com.uc.pars.bundle;

import android.content.Context;

import com.uc.pars.api.Pars;
import com.uc.pars.upgrade.IPackageUpgradeInfoReceiver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.context.ApplicationContextHolder;

public class PackageManager {
    public static final String TAG = "ParsPackageManager";

    /** True once the bundles on disk have been read. */
    public static final AtomicBoolean localReady = new AtomicBoolean(false);

    /** The known bundles by name. */
    public final ConcurrentHashMap<String, PackageInfo> bundles = new ConcurrentHashMap<>();

    /** The bundle of each main-document url. */
    public final ConcurrentHashMap<String, PackageInfo> urlBundles = new ConcurrentHashMap<>();

    /** Told how the download of a bundle's package ended. */
    public static class DownloadListenerImpl {
        private final PackageInfo mInfo;

        public DownloadListenerImpl(PackageInfo info) {
            mInfo = info;
        }

        public void onSuccess(boolean isForced, int code) {
            if (mInfo != null) {
                mInfo.downloadState = PackageInfo.DL_STATE_FINISHED;
                mInfo.needUpgrade = false;
            }
        }

        public void onError(boolean isForced, int code) {
            if (mInfo != null) {
                mInfo.downloadState = PackageInfo.DL_STATE_FAILED;
            }
        }
    }

    /** The folder the bundles are unpacked in. */
    public static String getParsBaseDir() {
        Context context = ApplicationContextHolder.getInstance().getContext();
        File base = context != null ? new File(context.getFilesDir(), "pars")
                : new File(System.getProperty("java.io.tmpdir"), "pars");
        return base.getAbsolutePath();
    }

    /** Reads the bundles unpacked under the base folder. */
    public void loadLocalBundles() {
        File[] dirs = new File(getParsBaseDir()).listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                PackageInfo info = bundles.get(dir.getName());
                if (info == null) {
                    info = new PackageInfo(dir.getName());
                    bundles.put(dir.getName(), info);
                }
                String manifest = read(new File(dir, "manifest.json"));
                if (manifest != null) {
                    info.mManifestContent = manifest;
                    info.downloadState = PackageInfo.DL_STATE_FINISHED;
                }
                String version = read(new File(dir, "version"));
                if (version != null) {
                    info.version = version.trim();
                }
            }
        }
        localReady.set(true);
    }

    /** Gives the callback the manifest of the named bundle, or null when it is not on disk. */
    public void getManifest(String bundleName, Pars.ParsManifestCallback callback) {
        if (callback == null) {
            return;
        }
        PackageInfo info = bundleName == null ? null : bundles.get(bundleName);
        callback.onGetManifest(info, info == null ? null : info.mManifestContent);
    }

    /** Asks for upgrades of the bundles; without the upgrade server the answer holds none. */
    public void upgradeBundleInner(Map options, List<PackageInfo> infos, IPackageUpgradeInfoReceiver receiver) {
        if (receiver != null) {
            receiver.onReceiveUpgradeInfos(new ArrayList<>(), null);
        }
    }

    private static String read(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
