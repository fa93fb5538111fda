/*
 * Singleton that owns the web core load and tracks its state: 1 at creation, 2 once initialized, 4
 * when loaded and 8 when the load failed. It creates a WebCoreLoader, registers itself as that
 * loader's listener and receives markCoreInitialized, onCoreLoaded and onCoreLoadFailed from it.
 * Optional collaborators are supplied through the with* methods before init(), which drives the
 * loader. Requests from loadCore wait in a ClickThrottle queue that is notified with state 4 or 8,
 * and they are answered at once when the core is already loaded. Static helpers locate the
 * compressed core, its native library directory and the deployed libraries.
 */
package com.alrivik.webcore;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.uc.sdk.cms.CMSService;
import com.uc.tinker.upgrade.TinkerManager;
import com.uc.webview.base.UCKnownException;
import com.uc.webview.export.extension.ILocationManager;
import com.uc.webview.export.extension.IRunningCoreInfo;
import com.uc.webview.export.extension.U4Engine;
import com.uc.webview.internal.interfaces.ILoginDelegate;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.base.unet.UNetEngineHolder;
import com.alrivik.webcore.stat.WebCoreStatBean;
import com.ucweb.common.util.SystemUtil;

import appcontext.AppContextHolder;

import logging.Logger2;

import corecmd.AdBlockDelegate;

import corehook.CoreReadyNotifier;

import corestat.WebCoreStatConfig;

import corestat.WebCoreTracker;


import useragent.device.UaProvider;

import deploy.DeployInfo;

import deploy.DeployLibsManager;

import app.useragent.ExtraParamsParser;

import app.login2.PasswordLoginDelegate;

import taskcost.TaskCostReporter;

import java.io.File;

public class WebCoreManager implements WebCoreLoader.LoaderListener {
    private Context appContext;
    private WebCoreLoader loader;
    private int state;
    private ClickThrottle stateCallbackQueue;

    private WebCoreStatBean statBean;

    private ILocationManager locationManager;

    private UaProvider loadListener;
    private WebCoreTracker webCoreTracker;
    private AssetBatchRunnable accessibilityDelegate;
    private AdBlockDelegate adBlockDelegate;

    private useragent.device.UserAgentManager coreCallbacks;
    private WelleVex2WidgetManager engineHolder;
    private ExtraParamsParser coreMonitor;
    private UNetEngineHolder networkEngine;


    static class SingletonHolder {
        private static final WebCoreManager INSTANCE = new WebCoreManager();

        static WebCoreManager getInstance() {
            return INSTANCE;
        }
    }

    public static WebCoreManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Registering itself lets the loader call back into this manager, and the loader's casts
     * depend on it.
     */
    WebCoreManager() {
        appContext = AppContextHolder.getContext();
        loader = new WebCoreLoader(appContext);
        loader.setListener(this);

        stateCallbackQueue = new ClickThrottle();
        state = 1;
    }

    /**
     * Created on first use and kept for later loads.
     */
    public WebCoreStatBean getStatBean() {
        if (statBean == null) {
            statBean = new WebCoreStatBean();
        }
        return statBean;
    }

    public static String getCoreLibPath() {
        String abi;
        if (SystemUtil.is64Bit()) {
            abi = "arm64-v8a";
        } else {
            abi = "armeabi-v7a";
        }
        String path = null;
        // A Tinker patch that carries libkernelu4_uc_7z.so for this ABI wins over the installed
        // APK copy.
        if (TinkerManager.getInstance().hasLib("libkernelu4_uc_7z.so", abi)) {
            path = TinkerManager.getInstance().getLibDir(abi) + "/libkernelu4_uc_7z.so";
        }
        if (null != path) {
            return path;
        }

        return AppContextHolder.getContext().getApplicationInfo().nativeLibraryDir + "/libkernelu4_uc_7z.so";
    }

    /**
     * Returns the directory that holds the core's native libraries.
     */
    public static String getCoreDir() {
        // The first choice is the running core's libPath once the engine is initialized; a failure
        // is logged and the next source is tried.
        try {
            if (U4Engine.isInited()) {
                IRunningCoreInfo info = IRunningCoreInfo.Instance.get();
                if (info != null && info.libPath() != null) {
                    return info.libPath();
                }
            }
        } catch (Throwable t) {
            Log.e("WebCoreManager", "getCoreDirWithABI: getRunningCoreInfo fail", t);
        }

        try {
            // The second choice is the ABI lib folder of the deployed libraries, such as
            // <deploy>/lib/arm64-v8a on a 64-bit device, if libwebviewuc.so exists there.
            String tinkerPath = getDeployLibsPath();
            if (!TextUtils.isEmpty(tinkerPath)) {
                String libName;
                if (SystemUtil.is64Bit()) {
                    libName = "lib/arm64-v8a/libwebviewuc.so";
                } else {
                    libName = "lib/armeabi-v7a/libwebviewuc.so";
                }

                File libFile = new File(tinkerPath, libName);
                if (libFile.exists() && libFile.getParentFile() != null) {
                    return libFile.getParentFile().getAbsolutePath();
                }
            }
        } catch (Throwable t) {
            Log.e("WebCoreManager", "getCoreDirWithABI: get tinker path fail", t);
        }
        // The last resort is the app's native library directory.
        return AppContextHolder.getContext().getApplicationInfo().nativeLibraryDir;
    }

    /**
     * Returns null unless deploy is enabled, the libs are deployed and the deploy info has a
     * result; callers treat an empty value as no deploy.
     */
    public static String getDeployLibsPath() {
        DeployLibsManager config = DeployLibsManager.getInstance(AppContextHolder.getApplication());
        boolean enabled = config.isEnabled();
        String downloadPath = null;
        if (enabled && config.isDeployed()) {
            DeployInfo info = config.getDeployInfo();
            if (info.result != null) {
                downloadPath = info.libDir.getAbsolutePath();
                Log.e("WebCoreManager", "deploy libs path:" + downloadPath);
            }
        }
        return downloadPath;
    }

    public useragent.device.UserAgentManager getCoreCallbacks() {
        return coreCallbacks;
    }

    public WelleVex2WidgetManager getEngineHolder() {
        return engineHolder;
    }

    public WebCoreTracker getStatTracker() {
        return webCoreTracker;
    }


    /**
     * The target is the running core's path, or the SDK extract directory for the compressed core.
     * If the compressed file is missing, the path stays null and new File throws, which ends up in
     * the catch, where it is logged. A successful extraction starts preloadCore.
     */
    public void extractCore() {
        try {
            String outputPathOfCore7z = null;
            // A running core's path is used as the output dir; otherwise, the extract dir U4Engine
            // derives from the compressed file is used.
            if (U4Engine.isInited()) {
                IRunningCoreInfo info = IRunningCoreInfo.Instance.get();
                if (info != null && null != info.path()) {
                    outputPathOfCore7z = info.path();
                }
            }

            if (null == outputPathOfCore7z) {
                String path = getCoreLibPath();
                File core7zFile = new File(path);
                if (!core7zFile.exists()) {
                    Log.e("WebCoreManager", "core7z File not exist!");
                } else {
                    outputPathOfCore7z = U4Engine.getExtractDir(AppContextHolder.getContext(), core7zFile).getAbsolutePath();
                }
            }
            File outputDir = new File(outputPathOfCore7z);
            // The output directory is created before extraction if it is missing.
            outputDir.mkdirs();

            U4Engine.Extractor.Client callback = new U4Engine.Extractor.Client() {
                @Override
                public void onSuccess(File file) {
                    preloadCore();
                }
            };
            U4Engine.Extractor extractor = U4Engine.createExtractor()
                    .setContext(AppContextHolder.getContext())
                    .setClient(callback);
            String path = getCoreLibPath();
            extractor.setCompressedFile(new File(path))
                    .setSpecifiedDir(outputDir)
                    .setASync(false)
                    .start();
        } catch (Exception e) {
            Log.e("WebCoreManager", "extractCore fail", e);
        }
    }

    public boolean isCoreReady() {
        boolean ready = state == 4;
        return ready;
    }

    /** Same as {@link #isCoreReady()}. */
    public boolean isReady() {
        return isCoreReady();
    }

    /** Whether the core has been initialized (state 2) or loaded (state 4). */
    public boolean isInitialized() {
        return state == 2 || state == 4;
    }

    /** The start times the core load is reported against; the same object as getStatBean(). */
    public WebCoreStatBean getStartupInfo() {
        return getStatBean();
    }

    /** The network engine the core's requests go through; set at start, before init(). */
    public void setNetworkEngine(UNetEngineHolder networkEngine) {
        this.networkEngine = networkEngine;
    }

    public UNetEngineHolder getNetworkEngine() {
        return networkEngine;
    }

    /**
     * Starts the core load once the first frame is drawn: the loader hears the current state
     * (an already initialized or loaded core is passed on to this manager) and starts the core
     * when the start allows it. The load start time is recorded for the stat.
     */
    public void init() {
        getStatBean().setLoadStartTime(System.currentTimeMillis());
        if (loader != null) {
            loader.onStateChanged();
            loader.retryStart();
        }
        if (webCoreTracker != null) {
            webCoreTracker.onLoadStart();
        }
    }


    /**
     * Works like init() but without retryStart, so a loaded state reaches the listener only
     * through onStateChanged case 4; webCoreTracker must already be set by withStatConfig.
     */
    public void notifyLoaderResume() {
        getStatBean().setLoadStartTime(System.currentTimeMillis());

        if (loader != null) {
            loader.onStateChanged();
        }
        webCoreTracker.onLoadStart();
    }


    public void retryLoader() {
        if (loader != null) {
            loader.retryStart();
        }
    }

    /**
     * Needs webCoreTracker from withStatConfig. The root cause is read inside a try, so a missing
     * cause leaves the name and message empty, and the reported code is ex.errCode().
     */
    public void onCoreLoadFailed(UCKnownException ex, int errcode) {
        getStatBean().setLoadEndTime(System.currentTimeMillis());
        String msg = "";
        String name = "";
        try {
            Throwable t = ex.getRootCause();
            name = t.getClass().getName();
            msg = ex.getRootCause().getMessage();
        } catch (Throwable t) {
            // ignore
        }
        int code = ex.errCode();
        // State 8 is set before queued requests are notified.
        state = 8;

        webCoreTracker.onLoadFailed(code, name, msg);

        if (null != stateCallbackQueue) {
            stateCallbackQueue.notifyState(8);
        }
    }

    public void onCoreLoaded(IRunningCoreInfo coreInfo) {
        getStatBean().setLoadEndTime(System.currentTimeMillis());
        // State 4 is set first, so isCoreReady() is true for anything notified below.
        state = 4;
        webCoreTracker.onLoadSuccess();

        coreInfo.coreClassLoader();

        // init callbacks & monitors
        engineHolder = new WelleVex2WidgetManager();
        // User agent callbacks exist only when withLoadListener supplied a listener, and the
        // monitor exists only when the callbacks exist.
        if (loadListener != null) {
            coreCallbacks = new useragent.device.UserAgentManager(loadListener);
        }
        if (null != coreCallbacks) {
            coreMonitor = new ExtraParamsParser(coreCallbacks);
        }

        // Must run on the main thread; onStateChanged and startWhenReady post this call to the UI
        // thread.
        Logger2.assertTrue(Looper.getMainLooper() == Looper.myLooper());
        // Installs the manager's location manager, which is null unless withLocationManager set
        // one.
        ILocationManager.Instance.set(locationManager);

        // The global default UA is applied unless the CMS flag holds something other than 1, and
        // the flag defaults to 1.
        if ("1".equals(CMSService.getInstance().getParamConfig("cms_enable_global_default_ua", "1"))) {
            UserAgentManager.getInstance().applyGlobalDefaultUa();
        }
        if (null != coreCallbacks) {
            coreCallbacks.setDefaultUserAgents();
        }
        if (null != coreMonitor) {
            coreMonitor.parse();
        }
        CoreReadyNotifier.notifyReady();
        // Queued loadCore requests are notified only after every setup step above.
        if (null != stateCallbackQueue) {
            stateCallbackQueue.notifyState(4);
        }

        ILoginDelegate.Instance.set(new PasswordLoginDelegate());
    }

    public void markCoreInitialized() {
        state = 2;
    }

    public void preloadCore() {
        // Runs the dex and native preload on a separate max-priority thread named preloadWebCore.
        Thread t = new WebCoreManager$2("preloadWebCore");
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
    }

    public void loadCore(final MarkdownConfig config) {
        loadCoreWithOptions(config, true, false);
    }


    public void loadCoreWithOptions(final MarkdownConfig config,
                                   boolean showLoading,
                                   boolean showTips) {
        // A ready core answers at once: the config's success callback runs and its cost is
        // reported with showLoading, while a null config does nothing.
        if (isCoreReady()) {
            if (config != null) {
                long startTime = System.currentTimeMillis();
                config.onWebCoreLoadSuccess();
                TaskCostReporter.INSTANCE.report(config, startTime, showLoading);
            }
            return;
        }

        // Otherwise, the request waits in the queue with its flags until notifyState is called.
        stateCallbackQueue.add(config, showLoading, showTips);
    }

    /**
     * Each with* method ignores null, keeps an earlier value in that case, and returns this for
     * chaining.
     */
    public WebCoreManager withLocationManager(ILocationManager locationManager) {
        if (locationManager != null) {
            this.locationManager = locationManager;
        }
        return this;
    }

    public WebCoreManager withAccessibilityDelegate(AssetBatchRunnable delegate) {
        if (delegate != null) {
            this.accessibilityDelegate = delegate;
        }
        return this;
    }

    public WebCoreManager withAdBlockDelegate(AdBlockDelegate delegate) {
        if (delegate != null) {
            this.adBlockDelegate = delegate;
        }
        return this;
    }

    public WebCoreManager withStatConfig(WebCoreStatConfig config) {
        if (config != null) {
            // Each non-null config replaces the tracker.
            this.webCoreTracker = new WebCoreTracker(config);
        }

        return this;
    }

    public WebCoreManager withLoadListener(UaProvider listener) {
        if (listener != null) {
            this.loadListener = listener;
        }
        return this;
    }

    public void initExtensionManager() {
        // Parses only once, whereas releaseAccessibility parses again regardless.
        if (null != coreMonitor && !coreMonitor.isParsed()) {
            coreMonitor.parse();
        }
    }

    public synchronized void releaseAccessibility() {
        // Loads host-list configs only when withAccessibilityDelegate supplied a delegate.
        if (accessibilityDelegate != null) {
            WebCoreAccessibleHelper.SingletonHolder.getInstance().loadAccessibleConfigs(accessibilityDelegate);
        }
        if (null != coreMonitor) {
            coreMonitor.parse();
        }
    }

    public synchronized void releaseAdBlock() {
        // Does nothing unless withAdBlockDelegate supplied a delegate.
        if (adBlockDelegate != null) {
            AdBlockHelper.SingletonHolder.getInstance().apply(adBlockDelegate);
        }
    }
}
