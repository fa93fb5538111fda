/*
 * Configures and starts the web core engine and reports its progress to a WebCoreManager. The
 * progress is a static state shared by all loaders: 1 before init, 2 once the initializer has been
 * started, 4 after load and 8 after failure, with the failure and core info kept in static fields
 * beside it. onStateChanged() acts on the current state, and its case 1 does the whole setup and
 * starts U4Engine's initializer. The values 4 and 8 reach this class only through setState.
 * startWhenReady() and case 4 both deliver onCoreLoaded on the UI thread, guarded by the one-shot
 * needsStart flag.
 */
package com.alrivik.webcore;

import android.content.Context;
import android.text.TextUtils;

import com.uc.compass.base.Settings;
import com.uc.compass.devtools.extension.CoreDevtools;
import com.uc.compass.export.prefs.Preferences;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.uc.webview.base.UCKnownException;
import com.uc.webview.base.klog.ILogger;
import com.uc.webview.export.extension.GlobalSettings;
import com.uc.webview.export.extension.IRunningCoreInfo;
import com.uc.webview.export.extension.SettingKeys;
import com.uc.webview.export.extension.U4Engine;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.compass.adapter.CompassLoggerAdapter;
import com.alrivik.startup.StartupCallback;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import fv2.PreferenceStore;

import appstatus.AppStatusHelper;

import corestat.CoreStats;

import deploy.DeployLibsManager;

import java.io.File;

class WebCoreLoader {
    private Context context;

    /**
     * One-shot guard that is cleared the first time onCoreLoaded is posted, so the listener hears
     * it at most once per loader.
     */
    private boolean needsStart = true;
    private LoaderListener listener;

    /**
     * Volatile, so a state written on one thread is seen by the next onStateChanged or
     * startWhenReady on another.
     */
    private volatile static int state = 1;
    private static UCKnownException initException;
    private static int initErrCode;
    private static IRunningCoreInfo runningCoreInfo;


    interface LoaderListener {
    }

    public WebCoreLoader(Context context) {
        this.context = context;
    }

    /**
     * Static accessors that give other code of the package the loader's listener and a way to run
     * startWhenReady.
     */
    static LoaderListener getListener(WebCoreLoader loader) {
        return loader.listener;
    }

    static void tryStart(WebCoreLoader loader) {
        loader.startWhenReady();
    }

    static UCKnownException getInitException() {
        return initException;
    }

    static int getInitErrCode() {
        return initErrCode;
    }

    static IRunningCoreInfo getRunningCoreInfo() {
        return runningCoreInfo;
    }

    /**
     * In this class, these setters and case 1 are the only writers of the static state fields.
     */
    static void setState(int state) {
        WebCoreLoader.state = state;
    }

    static void setInitException(UCKnownException exception) {
        WebCoreLoader.initException = exception;
    }

    static void setInitErrCode(int errCode) {
        WebCoreLoader.initErrCode = errCode;
    }

    static void setRunningCoreInfo(IRunningCoreInfo coreInfo) {
        WebCoreLoader.runningCoreInfo = coreInfo;
    }

    /**
     * Dispatches on the shared state; the listener must be a WebCoreManager, since each case casts
     * it.
     */
    public void onStateChanged() {
        switch (state) {
            case 2:
                if (null != listener) {
                    ((WebCoreManager) listener).markCoreInitialized();
                }
                break;
            // Unlike startWhenReady, this path posts onCoreLoaded without checking whether app
            // startup is ready.
            case 4: {
                if (listener == null || !needsStart) {
                    break;
                }
                needsStart = false;
                ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                    @Override
                    public void run() {
                        ((WebCoreManager) listener).onCoreLoaded(runningCoreInfo);
                    }
                });
                break;
            }
            // Passes on the stored exception and error code.
            case 8:
                if (null != listener) {
                    ((WebCoreManager) listener).onCoreLoadFailed(initException, initErrCode);
                }
                break;
            case 1:
                // Case 1 holds this loader's lock while it configures and starts the engine.
                synchronized (this) {
                    GlobalSettings.set(SettingKeys.EnableKLog, true);
                    ILogger.Instance.set(CompassLoggerAdapter.get());
                    CoreStats.init();
                    String tmpPath = context.getApplicationInfo().nativeLibraryDir;

                    // Stored process and render options, each with the given default when nothing
                    // is stored; they are logged and passed to GlobalSettings unchanged.
                    int multiProcessType = PreferenceStore.getInt("core_multi_process_type", 1);
                    int gpuProcessMode = PreferenceStore.getInt("core_gpu_process_mode", 2);
                    int renderPipelineType = PreferenceStore.getInt("core_render_pipeline_type", 0);
                    int backupRenderWarmupStrategy = PreferenceStore.getInt("webview_backup_render_warmup_strategy", 0);

                    ULog.i("WebCoreLoader", "core init options, multiProcessType:  " + multiProcessType + ", gpuProcessMode: " +
                            gpuProcessMode + ", renderPipelineType: " + renderPipelineType + ", webviewBackupRenderWarmupStrategy: " +
                            backupRenderWarmupStrategy);
                    // AppMode is 1 when the deployed libraries are present and 0 otherwise.
                    GlobalSettings.set("AppMode", DeployLibsManager.getInstance(AppContextHolder.getApplication()).isDeployed() ? 1 : 0);
                    GlobalSettings.set(SettingKeys.RenderProcMode, multiProcessType);
                    GlobalSettings.set(SettingKeys.GpuProcMode, gpuProcessMode);
                    GlobalSettings.set(SettingKeys.BackupRenderWarmupStrategy, backupRenderWarmupStrategy);
                    GlobalSettings.set(SettingKeys.RenderPipelineType, renderPipelineType);
                    GlobalSettings.set(SettingKeys.IsHardwareAC, true);
                    GlobalSettings.set(SettingKeys.CommonLibParsName, "U4CoreLibQuark");
                    GlobalSettings.set(SettingKeys.SdkLibVerifyPolicy, 0);
                    // thread watchdog config
                    String watchDogWatchList = CMSService.getInstance().getParamConfig("core_thread_watchdog_watch_list", "");
                    String watchDogDumpJSRate = CMSService.getInstance().getParamConfig("core_thread_watchdog_dump_js_rate", "");
                    String watchDogDumpNativeRate = CMSService.getInstance().getParamConfig("core_thread_watchdog_dump_native_rate", "");
                    String watchDogAlarmDuration = CMSService.getInstance().getParamConfig("core_thread_watchdog_alarm_duration", "");
                    GlobalSettings.set(SettingKeys.ThreadWatchdogWatchList, watchDogWatchList);
                    GlobalSettings.set(SettingKeys.ThreadWatchdogDumpJSRate, watchDogDumpJSRate);
                    GlobalSettings.set(SettingKeys.ThreadWatchdogDumpNativeRate, watchDogDumpNativeRate);
                    GlobalSettings.set(SettingKeys.ThreadWatchdogAlarmDuration, watchDogAlarmDuration);

                    // This is the bundled or patched compressed core, and the dev-core block below
                    // may replace it.
                    File core7zFile = new File(WebCoreManager.getCoreLibPath());
                    boolean enableNwDebug = Settings.getInstance().getBoolean("cms_compass_enable_remote_debugging");
                    // The do/while(false) serves as a block that break leaves early; a custom core
                    // is considered only when remote debugging is on, Preferences can be
                    // initialized and the u4_switch_core switch is set.
                    do {
                        if (!enableNwDebug) {
                            break;
                        }
                        if (!Preferences.getInstance().ensureInit(context)) {
                            break;
                        }
                        boolean customCore = Preferences.getInstance().getSwitch("u4_switch_core", false);
                        if (!customCore) {
                            break;
                        }
                        // reset the switch instead of using the custom core
                        if (AppStatusHelper.shouldDisableDevCore()) {
                            Preferences.getInstance().setValue("u4_switch_core", Boolean.FALSE);
                            break;
                        }
                        String params = Preferences.getInstance().getValue("u4_switch_core_params", null);
                        // The crash info records the switch and its params even when no custom
                        // file is found.
                        CrashSDKWrapper.addCustomInfo("devIsSwitchU4Core", "1");
                        CrashSDKWrapper.addCustomInfo("devSwitchU4CoreParams", params);
                        File customCoreFile = CoreDevtools.customCompressedFile();
                        // With a custom file, core reuse is turned off and debugging is enabled;
                        // without one, the bundled core stays in use.
                        if (customCoreFile != null) {
                            core7zFile = customCoreFile;
                            GlobalSettings.set(SettingKeys.SdkEnableReuseLastCore, false);
                            GlobalSettings.set(SettingKeys.SdkLibVerifyPolicy, 0);
                            GlobalSettings.set(SettingKeys.EnableDebugging, true);
                            GlobalSettings.set(SettingKeys.SdkUsingDebugingCore, true);
                        }
                        ULog.i("WebCoreLoader", "devIsSwitchU4Core: 1, params: " + params);
                    } while (false);

                    U4Engine.Initializer initializer = U4Engine.createInitializer()
                            .setContext(context.getApplicationContext())
                            .setCompressedFile(core7zFile)
                            .setClient(new CoreInitClient(this));

                    String deployPath = null;
                    String deployInitPath = WebCoreManager.getDeployLibsPath();
                    // The deploy directory is used as the decompressed dir only if it holds
                    // libwebviewuc.so for this ABI, for example lib/arm64-v8a/libwebviewuc.so on a
                    // 64-bit device.
                    do {
                        if (TextUtils.isEmpty(deployInitPath)) {
                            break;
                        }
                        String checkLibName;
                        if (SystemUtil.is64Bit()) {
                            checkLibName = "lib/arm64-v8a/libwebviewuc.so";
                        } else {
                            checkLibName = "lib/armeabi-v7a/libwebviewuc.so";
                        }
                        boolean found = new File(deployInitPath, checkLibName).exists();
                        if (!found) {
                            break;
                        }
                        deployPath = deployInitPath;
                    } while (false);

                    if (!TextUtils.isEmpty(deployPath)) {
                        initializer.setDecompressedDir(new File(deployPath));
                    }
                    initializer.start();

                    // State 2 is set as soon as start() returns, before any load result, and the
                    // listener is then marked initialized.
                    synchronized (WebCoreLoader.class) {
                        state = 2;
                    }

                    if (null != this.listener) {
                        ((WebCoreManager) this.listener).markCoreInitialized();
                    }
                }
                break;
            default:
                break;
        }
    }


    public void retryStart() {
        startWhenReady();
    }


    public void setListener(LoaderListener listener) {
        // Null is ignored, so a listener once set cannot be cleared.
        if (listener == null) {
            return;
        }

        this.listener = listener;
    }

    /**
     * Posts onCoreLoaded only if it has not been posted yet, a listener exists, the state is 4 and
     * startup has finished, is ready or was started by a web intent; otherwise it returns and can
     * be retried later.
     */
    private void startWhenReady() {
        if (!needsStart) {
            return;
        }

        if (listener == null) {
            return;
        }

        if (state != 4) {
            return;
        }

        boolean canStart = (RuntimeSettings.isStartUpFinish || StartupCallback.isStartupReady()
                || StartupCallback.getStartupIntentType() == StartupCallback.StartupIntentType.WEB);
        if (!canStart) {
            return;
        }

        needsStart = false;

        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                ((WebCoreManager) listener).onCoreLoaded(runningCoreInfo);
            }
        });
    }
}
