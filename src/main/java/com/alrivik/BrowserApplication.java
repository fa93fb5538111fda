package com.alrivik;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.alrivik.business.stat.UtBootStatHelper;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.startup.StartUpBenchmark;
import com.alrivik.startup.from.StartupNotifyHandler;
import com.alrivik.startup.task.IniUnInstallTipsTask;
import com.alrivik.startup.task.InitAiStudioTask;
import com.alrivik.startup.task.InitCloudDriveTask;
import com.alrivik.startup.task.InitCmsResUpdateTask;
import com.alrivik.startup.task.InitRegisterKmpServicesTask;
import com.alrivik.startup.task.InitRegisterSKServicesTask;
import com.alrivik.startup.task.InitRelayTask;
import com.alrivik.feature.aichat.AiChatModuleProvider;
import com.alrivik.feature.webwindow.injection.jssdk.WebWindowJsApiRegistrar;
import com.bririlin.scank.SK;
import com.uc.application.novel.webnovel.WebNovelJsApi;

import app.aistudio.router.AiStudioAppHost;
import app.aistudio.router.JsApiRegistrar;
import app.clouddrive.messages.CloudDriveMessageRegister;
import app.context.ApplicationContextHolder;
import app.novel.search.NovelSearchJsApi;
import app.obtelin.CloudFileSelectorChannel;
import app.util.AppContext;
import app.util.ProcessUtils;
import cg.ServiceHolder;
import chat.bridge.JsChatFactory;
import feedback.bridge.QwenlyFeatureBridge;
import appcontext.ActivityContextHolder;
import belmevia.FileSelectors;
import host.HostHolder;
import host.HostServicesRegistry;

/**
 * The app's Application: before anything else runs it gives the application-wide context holders
 * their context and records the process and its start times in {@link RuntimeSettings} and
 * {@link StartUpBenchmark}. In the main process it then sets the module hosts whose controller
 * registers the controller registrar reads, registers the JS APIs, follows the activities for the
 * boot statistics and picks up a launch intent that is already waiting in the main looper. The
 * activities do the rest (see BrowserActivity).
 */
public class BrowserApplication extends Application {

    /** First app id of the isolated processes (Process.FIRST_ISOLATED_UID, hidden before P). */
    private static final int FIRST_ISOLATED_APP_ID = 99000;
    private static final int LAST_ISOLATED_APP_ID = 99999;
    private static final int PER_USER_RANGE = 100000;
    /** The id of a start task run outside the launcher's task graph. */
    private static final int NOT_IN_TASK_GRAPH = -1;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        RuntimeSettings.sProcessAttachTimeMillis = System.currentTimeMillis();
        RuntimeSettings.sApplicationRealStartupTimestamp = SystemClock.elapsedRealtime();
        // The holders whose readers find no context of their own.
        appcontext.AppContextHolder.init(this);
        AppContext.setAppContext(this);
        app.keyboard.AppContext.setContext(this);
        app.downloader.AppContextHolder.setContext(this);
        app.util3.AppContext.application = this;
        app.util3.AppContext.mainHandler = new Handler(Looper.getMainLooper());
        ApplicationContextHolder.getInstance().setContext(this);
    }

    @Override
    public void onCreate() {
        RuntimeSettings.sApplicationStartupTimestamp = SystemClock.elapsedRealtime();
        StartUpBenchmark.onAppCreate();
        super.onCreate();
        RuntimeSettings.sProcessName = ProcessUtils.getProcessName();
        RuntimeSettings.sIsMainProcess = ProcessUtils.isMainProcess();
        RuntimeSettings.sIsIsolateProcess = isIsolatedProcess();
        RuntimeSettings.sDataDir = getApplicationInfo().dataDir;
        if (RuntimeSettings.sIsMainProcess) {
            // The KMP modules' host services must be registered before any consumer asks for one. The
            // launcher groups run start tasks by numbers that the tree does not tie to this task (see
            // README), so it runs here, outside the task graph.
            new InitRegisterKmpServicesTask(NOT_IN_TASK_GRAPH).execute();
            new InitRegisterSKServicesTask(NOT_IN_TASK_GRAPH).execute();
            // The CMS values that the search, home and web pages read back from KeyValueStore and the
            // settings, kept as they come.
            new InitCmsResUpdateTask(NOT_IN_TASK_GRAPH).execute();
            // The cloud drive's start-up init (its message center's scenes, read when its user
            // center asks for the message queue) and the picture editor's, once the main thread idles.
            new InitCloudDriveTask(NOT_IN_TASK_GRAPH).start();
            HostServicesRegistry.setInstance(new SK());
            ServiceHolder.INSTANCE.setHost(new CloudDriveMessageRegister());
            HostHolder.INSTANCE.setHost(AiStudioAppHost.INSTANCE);
            // The AI studio's chat listener (its dispatcher's generate-to-chat) and canvas preload,
            // once the main thread idles.
            new InitAiStudioTask(NOT_IN_TASK_GRAPH).start();
            // The relay's push channel (tasks sent from the user's other devices, shown as its banner)
            // for an account signed in before this start; a later sign-in registers it on its own.
            new InitRelayTask(NOT_IN_TASK_GRAPH).execute();
            // The main menu's prize hint for the release channels that show it, once the main thread idles.
            new IniUnInstallTipsTask(NOT_IN_TASK_GRAPH).start();
            // The hosts' app-state listeners hear the activity and foreground changes.
            ActivityContextHolder.getInstance().addListener(HostServicesRegistry.getInstance().getAppStateListener());
            ActivityContextHolder.getInstance().addListener(AiStudioAppHost.INSTANCE.getAppStateListener());
            // The JS APIs of the web window, the novel pages and feedback, which nothing else registers.
            WebWindowJsApiRegistrar.registerJsApis();
            NovelSearchJsApi.INSTANCE.registerApis();
            WebNovelJsApi.getInstance().registerApis();
            QwenlyFeatureBridge.registerFeedbackHandler();
            JsChatFactory.INSTANCE.registerJsApis();
            new JsApiRegistrar().registerJsApis();
            // The AI chat module's providers (office, voice, previews), which its pages read.
            AiChatModuleProvider.INSTANCE.init();
            // The cloud drive's file picker, which the study import asks for through FileSelectors.
            FileSelectors.setSelector(new CloudFileSelectorChannel());
            registerActivityLifecycleCallbacks(UtBootStatHelper.getInstance());
            StartupNotifyHandler.scanPendingLaunchIntent(this);
        }
        RuntimeSettings.sApplicationEndTimeStamp = SystemClock.elapsedRealtime();
        StartUpBenchmark.onAppCreateEnd();
    }

    /** Whether this process is an isolated one (the web engine's sandboxed renderers). */
    private static boolean isIsolatedProcess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Process.isIsolated();
        }
        int appId = Process.myUid() % PER_USER_RANGE;
        return appId >= FIRST_ISOLATED_APP_ID && appId <= LAST_ISOLATED_APP_ID;
    }
}
