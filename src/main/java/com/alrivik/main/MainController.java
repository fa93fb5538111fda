package com.alrivik.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.window.layout.WindowInfoTracker;

import abtest.AbTestManager;

import activityhook.ActivityHook;

import apm.ApmStarter;

import boot.BootTaskManager;

import bootstrap.FeatureBootstrap;

import chatwindow.ChatWindowParams;

import cleanup.StartupCleaner;

import clipboard.ClipboardMonitor;

import cmsconfig.CmsSwitch;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.bririlin.monitor.spm.SpmMonitor;
import com.ta.utdid2.device.HackUTUtdid;
import com.uc.apollo.widget.VideoView;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptModel;
import com.uc.sdk.ulog.ULog;
import com.uc.utest.pikachukit.PikachuKit;
import com.uc.utest.pikachukit.ui.base.AbsKitView;
import com.uc.utest.pikachukit.ui.main.ToolPanelKitView;
import com.alrivik.AppConfig;
import com.alrivik.LaunchFlags;
import com.alrivik.ThreadTracer;
import com.alrivik.base.system.DeviceInfo2;
import com.alrivik.base.system.SystemInfo;
import com.alrivik.base.unet.UNetEngineHolder;
import com.alrivik.business.channel.ChannelInfo;
import com.alrivik.business.channel.ChannelInitTask;
import com.alrivik.business.channel.QuarkLinkHelper;
import com.alrivik.business.channel.QuarkLinkMonitorHelper;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.PageStatManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.business.stat.UtBootStatHelper;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.cms.CMSInitManager;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.filepicker.FilePickerProviderImpl;
import com.alrivik.feature.homepage.HomePageProxyManager;
import com.alrivik.feature.homepage.HomePageSearchBarHelper;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.novel.sdk.NovelSdkLoader;
import com.alrivik.feature.promote.LoadingWindow;
import com.alrivik.feature.searchpage.inputhistory.InputHistoryManager;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.feature.study.share.MeltaBexPdfIntentHelper;
import com.alrivik.feature.study.shortcut.desktop.DeepLinkHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfig;
import com.alrivik.filepicker.ProviderHolder;
import com.alrivik.model.SettingFlags;
import com.alrivik.push.PushOptimizer;
import com.alrivik.services.bluetooth.BlueToothReceiverHelper;
import com.alrivik.services.location.LocationController;
import com.alrivik.services.location.UcLocationManager;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.startup.StartUpBenchmark;
import com.alrivik.startup.StartupCallback;
import com.alrivik.startup.opt.StartupCharacter;
import com.alrivik.startup.opt.StartupStage;
import com.alrivik.startup.trace.ActivePromotionTrace;
import com.alrivik.startup.trace.AppLaunchTraceHelper;
import com.alrivik.ui.base.controller.ControllerCenter;
import com.alrivik.ui.base.controller.ControllerRegistrar;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.WindowEnvironmentImpl;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.edittext.CustomEditText;
import com.alrivik.ui.resource.ResourceCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.usbextend.UsbService;
import com.alrivik.util.AppContextProvider;
import com.alrivik.util.system.shortcut.ShortcutHelper;
import com.alrivik.webcore.WebCoreInit;
import com.alrivik.webcore.WebCoreManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;
import com.yalantis.ucrop.UCrop;

import appcontext.AppContextHolder;
import common.DebugAssert;
import device.FoldingScreen;
import permission.PermissionHandler;

import debugtools.DebugIntentHandler;

import dialog.DialogManager;

import display.DisplayConfig;

import envbinding.EnvironmentBinder;

import errorlog.ErrorLogManager;

import appstatus.AppStatusHelper;

import floatwindow.FloatWindowManager;

import foldable.WindowLayoutTrackerAdapter;

import crashguard.CrashGuard;

import hook.StartupHook;
import hook.StartupHookRegistry;

import host.HostServicesRegistry;

import app.bridge.HistoryRecorder;
import app.bridge.WebCameraUrlFilter;

import hugo.weaving.DebugLog;

import app.lorrafen.ScanShareHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import license.LicenseManager;
import com.alrivik.push.PushController;
import license.LicenseStateReporter;

import lifecycle.ActivityLifecycleListener;

import messaging.MessageManager;
import messaging.NotificationCenter;

import app.mtop.MtopManager;

import app.oaid.OaidUtil;

import operator.OperatorConfig;

import pagemonitor.MonitorCenter;

import perfmonitor.PerfMonitor;

import plugin.PluginManager;

import pluginimpl.PluginProviderImpl;

import prefetch.PrefetchManager;

import preload.PreloadManager;

import prefs.PrefFlags;
import prefs.PrefsStore;

import process.ProcessInitializer;

import promote.PromoteLoadingHelper;

import app.request.AdRequestParams;
import app.request.QkLinkHelper;

import route.RouteRegistry;

import routeimpl.DefaultRouteHandler;

import scheduler.StartupManager;

import screen.ScreenStateManager;

import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import search.SearchPreloader;

import devmenu.DebugTestEnv;

import settings.SettingsStore;

import app.monitor.skate.SkateMonitor;

import spmreport.SpmReporter;

import startup.config.StartUpConfig;

import statusbar.StatusBarHost;

import storage.StorageMonitor;

import com.alrivik.sync.SyncManager;

import thirdparty.ThirdPartyIntentHandler;

import tracing.TraceInitializer;

import usage.UsageTracker;

import app.usb.scan.UsbDeviceHandler;

import volume.VolumeKeyTracker;

import wallpaper.WallpaperConfig;

import windowgap.WindowGapFix;

import app.folding.FoldWindowLayoutConsumer;

import windowlog.WindowLogListener;

import ui.windowstack.WindowStackManager;
import ui.windowstack.WindowStackController;

import windowstat.WindowStatListener;

public class MainController {
    private WindowLayoutTrackerAdapter layoutTracker;
    private DebugIntentHandler extraIntentHandler;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private ControllerCenter controllerCenter;
    private ControllerRegistrar windowController;

    private Activity activity;
    private WindowEnvironment environment;
    private List<WeakReference<ActivityLifecycleListener>> lifecycleListeners;
    private boolean firstDrawPending;
    private boolean keyDown;
    private boolean initialized;
    private boolean pendingStart;
    private boolean windowListenerAdded;
    private boolean skipNextIntent;
    private final FoldWindowLayoutConsumer launchState;
    private volatile boolean initializedWindow;
    private final Runnable postStartupTask;
    private BroadcastReceiver screenReceiver;
    private Runnable registerReceiverTask;
    private boolean handleIntentResult;

    private IntentHandler intentHandler;

    private void postLoadUrl(final WebWindowParams webWindowParams) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MessageManager.getInstance().sendMessageSync(MessageDef.LOAD_URL, 0, 0, webWindowParams);
        } else {
            MessageManager.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
        }
    }

    private void onLicenseAccepted() {
        RuntimeSettings.setLicenseEnd(System.currentTimeMillis());
        RuntimeSettings.setsLicenseAcceptTimeMillis();
        ApmStarter.start(activity.getApplicationContext());
        EncryptHelper.initializeSecurity(activity.getApplication(), DebugTestEnv.isTestEnv(), (byte) 1);
        ProcessInitializer.init(AppContextHolder.getContext(), RuntimeSettings.sProcessName);
        PluginManager.setProvider(new PluginProviderImpl());
        if (!initializedWindow) {
            initMainWindow();
        }
        StartupManager.instance.enterStage(StartupStage.LICENSE_ACCEPTED);
        ThreadManager.runDelayed(new DeferredInitRunnable(), 25000L);
        ThreadManager.runDelayed(new DeferredStatRunnable(), 15000L);
        BootTaskManager.getInstance().onLicenseAccepted();
        // The push channel and its reach messages (notifications, banners), which nothing else starts.
        PushController.initInMainProcess(activity.getApplication());
        if (RuntimeSettings.sNeedUpdateCrashSDKCustomInfoAfterLicenseAccept) {
            CrashSDKWrapper.updateCustomInfo(true);
        }
        if (RuntimeSettings.sNeedInitOAIDAfterLicenseAccept) {
            OaidUtil.init(AppContextProvider.getApplication());
        }
        QuarkLinkMonitorHelper.startMonitor();
        QuarkLinkMonitorHelper.checkPendingLink();
        int channelStatus = ChannelInfo.sStatus;
        BootTaskManager.getInstance().runPostLicenseTasks();
        ThreadManager.execute(new ChannelInitTask());
        UNetEngineHolder.getInstance().init(activity.getApplicationContext());
        if (!StatAgent.isInitialized()) {
            StatAgent.init(AppContextProvider.getContext(), false);
        }
        TraceInitializer.init();
        PerfMonitor.getInstance().start();
        AppLaunchTraceHelper.reportRootTrace("init_browser", AppLaunchTraceHelper.buildThreadGroupTags());
        RuntimeSettings.sIsStartupPermissionCallback = true;
        Activity activity2 = activity;
        if (activity2.getIntent() != null) {
            handleIntentResult = !RuntimeSettings.sHasExitWithoutKillProcess;
            handleNewIntent(activity2.getIntent(), handleIntentResult);
            StartUpBenchmark.mark("");
            ActivePromotionTrace.checkStartupIntent(activity2.getIntent());
        }
        PermissionsUtil.setRequestEnabled(false);
        AbTestManager.init(StatUtils.getCommonParams());
        FeatureBootstrap.start();
        EnvironmentBinder.getInstance().bind(environment);
        RouteRegistry.getInstance().register(new DefaultRouteHandler());
        CMSInitManager.getInstance().init(activity2.getApplication());
        PreloadManager.getInstance();
        StartUpBenchmark.mark("");
        HackUTUtdid.checkOverrideUtdidDirOnStartup();
        StartupCleaner.clean();
        StartUpBenchmark.mark("");
        StartUpBenchmark.mark("");
        NovelSdkLoader.startLoad(new WeakReference<>(environment), "0");
        StartUpBenchmark.mark("");
        CrashSDKWrapper.onBrowserInitialized();
        CrashSDKWrapper.addCustomInfo("wk_smart_reader_mode", SettingsStore.getInstance().getBoolean("setting_smart_reader", false) ? "1" : "0");
        WebCoreInit.init();
        StorageMonitor.init();
        UsageTracker.getInstance().start();
        PermissionHandler.setDelegate(new PermissionRequester());
        MtopManager.init(SoftInfo.getVersionName() + "_" + SoftInfo.getBuildSeq(), SoftInfo.getBidFix() + "@alrivik_android_" + SoftInfo.getVersionName(), SettingFlags.getBoolean("debug_use_prepare_mtop_env", false));
        MtopManager.mainInstance();
        PrefetchManager.init(activity2.getApplicationContext());
        ResourceCallbacks.setCallback(new ResourceCallbackStub());
        SearchEngineManager.INSTANCE.init();
        InputHistoryManager.getInstance().refresh();
        ProviderHolder.INSTANCE.setProvider(new FilePickerProviderImpl());
        SyncManager.getInstance();
        EncryptModel.getInstance().setCallback(new UnetInitCallback());
        StartUpBenchmark.mark("imif");
        ActivePromotionTrace.onAppLaunchTrace();
        initialized = true;
        UcLocationManager.getInstance().init(activity2);
        StatAgent.onBrowserReady();
        PageStatManager.getInstance().init();
        StartUpBenchmark.mark("");
        StartupCallback.onBrowserInitialized(activity2);
        StartUpBenchmark.mark("");
        UtBootStatHelper.getInstance().flushPendingStats();
        if (pendingStart) {
            onStart();
            pendingStart = false;
        }
        dispatchLaunchIntent(activity2.getIntent());
        AppLaunchTraceHelper.reportTrace("init_browser", Boolean.TRUE, null);
        try {
            StartupHookRegistry hookRegistry = StartupHookRegistry.INSTANCE;
            StartupHook startupHook = hookRegistry.get();
            StartupHook startupHook2 = hookRegistry.get();
            boolean hasStartupHook;
            if (startupHook2 != null) {
                startupHook2.getStartup();
                hasStartupHook = true;
            } else {
                hasStartupHook = false;
            }
            if (hasStartupHook && startupHook != null && ((WindowEnvironmentImpl) environment).getWindowManager().getCurrentWindow() != null) {
                startupHook.getStartup().onWindowReady(((WindowEnvironmentImpl) environment).getWindowManager().getCurrentWindow());
            }
        } catch (Exception ignore) {
        }
        ThreadManager.post(2, postStartupTask);
    }

    public MainController(Activity activity2) {
        lifecycleListeners = new ArrayList<>();
        firstDrawPending = true;
        initialized = false;
        pendingStart = false;
        skipNextIntent = false;
        launchState = new FoldWindowLayoutConsumer();
        initializedWindow = false;
        postStartupTask = () -> {
            MonitorCenter.getInstance().getActivityMonitor().onStartupFinished(activity);
            if (LaunchFlags.firstLaunchPending && !"CHAT".equals(StartUpConfig.getInstance().getStartUpScene())) {
                LaunchFlags.firstLaunchPending = false;
                StartupCallback.onFirstLaunch(activity);
            }
            MainControllerRunnable mainControllerRunnable = new MainControllerRunnable(this);
            StartupManager startupManager = StartupManager.instance;
            if (startupManager.isEnabled()) {
                startupManager.schedule(mainControllerRunnable, StartupStage.READY, StartupCharacter.UNKNOWN, 5);
                ThreadManager.runDelayed(new ConditionalRunnable(mainControllerRunnable), 650L);
                ThreadManager.runDelayed(mainControllerRunnable, 3000L);
                return;
            }
            mainControllerRunnable.run();
        };
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (firstDrawPending) {
                    firstDrawPending = false;
                    // Work that waits for the first frame to be drawn
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            postRegisterReceiver(MainController.this);
                        }
                    });
                }
                return true;
            }
        };
        registerReceiverTask = new Runnable() {
            @Override
            public void run() {
                try {
                    IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
                    intentFilter.addAction("android.intent.action.SCREEN_ON");
                    screenReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            CrashSDKWrapper.addUserAction("user_action:", intent.getAction());
                        }
                    };
                    activity.getApplicationContext().registerReceiver(screenReceiver, intentFilter);
                } catch (Throwable th) {
                    th.getMessage();
                    th.getCause();
                }
            }
        };
        this.activity = activity2;
    }

    public static void notifyStartupCallback(final MainController mainController) {
        StartupCallback.onActivityReady(mainController.activity);
    }

    public static void exitApp(final MainController mainController) {
        ExitManager.InstanceHolder.getInstance().exitApp(mainController.activity);
    }

    public static void initWindowIfNotChat(final MainController mainController) {
        if (!"CHAT".equals(StartUpConfig.getInstance().getStartUpScene())) {
            mainController.initMainWindow();
        }
    }

    public static void loadUrlAsync(final MainController mainController, final WebWindowParams webWindowParams, final Boolean ready) {
        mainController.postLoadUrl(webWindowParams);
    }

    private void createChatWindow() {
        ((HistoryRecorder) HostServicesRegistry.getInstance().getARTrace()).recordEntry(" createChat ");
        com.alrivik.chat.config.BizType chatConfig = com.alrivik.chat.config.BizType.getCurrent();
        ChatWindowParams vn = new ChatWindowParams(chatConfig.getBizType(), chatConfig.getEntrance());
        if (StartUpConfig.getInstance().isStartUpSwitchChat() || StartUpConfig.getInstance().isStartUpFallback()) {
            String startupScene = PrefsStore.getString(AppContextHolder.getContext(), "", "key_startup_scene", "BROWSER_HOME");
            if (StartUpConfig.getInstance().isStartUpFallback()) {
                ULog.i("StartUpConfig", "forced 模式下的 default_forced_once");
                vn.setStartupMode("default_forced_once");
            } else if (TextUtils.equals(startupScene, "CHAT")) {
                ULog.i("StartUpConfig", "forced 模式下的 default_memory");
                vn.setStartupMode("default_memory");
            } else {
                ULog.i("StartUpConfig", "forced 模式下的 default_forced");
                vn.setStartupMode("default_forced");
            }
        } else {
            ULog.i("StartUpConfig", "default_memory");
            vn.setStartupMode("default_memory");
        }
        MessageManager.getInstance().sendMessageSync(MessageDef.MSG_CREATE_HOME_CHAT_WINDOW, 0, 0, vn);
        StartUpBenchmark.mark("");
    }

    @DebugLog
    private void handleNewIntent(final Intent intent, final boolean handleResult) {
        DebugAssert.assertNotNull(intent);
        if (!LicenseManager.isLicenseAccepted(activity)) {
            return;
        }
        if (intent != null) {
            if (!skipNextIntent) {
                if (intent.getBooleanExtra("from_clouddrive_player_notification", false)) {
                    NotificationCenter.getInstance().broadcast(NotificationDef.N_ON_CLOUD_PLAYER_NOTIFICATION_OPEN_APP);
                }
                if (intentHandler == null) {
                    intentHandler = new IntentHandler(this);
                }
                intentHandler.parseIntent(intent);
                StartupCallback.setStartupIntentType(intentHandler.getStartupIntentType());
                ULog.i("MainController", "handleNewIntent -> handleResult=" + handleResult);
                if (handleResult) {
                    intentHandler.handleIntentResult();
                    return;
                }
                return;
            }
            skipNextIntent = false;
        }
    }

    private void dispatchLaunchIntent(final Intent intent) {
        if (intent != null) {
            WindowManager2 windowManager2 = null;
            if (environment != null) {
                windowManager2 = ((WindowEnvironmentImpl) environment).getWindowManager();
            }
            WebCameraUrlFilter openHandler = (WebCameraUrlFilter) HostServicesRegistry.getInstance().getOpenHandler();
            Bundle bundleExtra = intent.getBundleExtra("META DATA");
            if (MeltaBexPdfIntentHelper.isPdfToolEntry(bundleExtra)) {
                MeltaBexPdfIntentHelper.openExternalPdf(intent);
            } else {
                ScanShareHandler dispatcher = new ScanShareHandler(intent, bundleExtra, IntentHandler.getDispatchConfig());
                if (dispatcher.canHandle()) {
                    dispatcher.process();
                } else if (!DeepLinkHelper.handleDeepLink(bundleExtra)) {
                    ThirdPartyIntentHandler.handle(windowManager2, intent);
                }
            }
        }
    }

    private void initMainWindow() {
        if (!initializedWindow) {
            long currentTimeMillis = System.currentTimeMillis();
            if (StartUpConfig.getInstance().isWebStartUp()) {
                StartupCallback.setFastStartup(true);
            }
            if (!PrefFlags.getFlag("", false)) {
                DeviceInfo2 deviceInfo2 = SystemInfo.device;
                int screenHeight = deviceInfo2.getScreenHeight();
                int screenWidth = deviceInfo2.getScreenWidth();
                if (screenWidth > 0) {
                    SettingsStore.getInstance().setBoolean("setting_fix_toolbar", ((float) screenHeight) / screenWidth > 1.9);
                }
                PrefFlags.setFlag("", true);
            }
            if (!PrefFlags.getFlag("", false)) {
                PrefFlags.setFlag("", true);
                if (AddressBarConfig.getStyle() == 1) {
                    SettingsStore.getInstance().setBoolean("setting_sliding_back_to_homepage", false);
                }
                SettingsStore.getInstance().setInt("setting_toolbar_style", 5);
            }
            if (!TextUtils.isEmpty(OperatorConfig.getInstance().getToolbarStyle()) && !SettingsStore.getInstance().getBoolean("setting_toolbar_style_operator_flag", false)) {
                SettingsStore.getInstance().setBoolean("setting_toolbar_style_operator_flag", true);
            }
            try {
                if (!PrefFlags.getFlag("", false)) {
                    SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
                    if (sharedPreferences.contains("")) {
                        String string = sharedPreferences.getString("", "");
                        SharedPreferences sharedPreferences2 = AppContextHolder.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
                        ArrayList arrayList = new ArrayList();
                        arrayList.add("");
                        arrayList.add("baidu_cn");
                        arrayList.add("bing_cn");
                        arrayList.add("google_cn");
                        arrayList.add("sogou_cn");
                        if (arrayList.contains(string)) {
                            sharedPreferences2.edit().putString("", string).apply();
                        }
                    }
                    PrefFlags.setFlag("", true);
                }
            } catch (Exception unused) {
            }
            StartUpBenchmark.mark("");
            environment = new WindowEnvironmentImpl(activity);
            SkateMonitor.getInstance().setWindowManager(((WindowEnvironmentImpl) environment).getWindowManager());
            ((WindowEnvironmentImpl) environment).getWindowManager().addWindowListener(PageStatManager.getInstance());
            ((WindowEnvironmentImpl) environment).getWindowManager().addWindowListener(new WindowStatListener());
            ((WindowEnvironmentImpl) environment).getWindowManager().addWindowListener(new WindowLogListener());
            ((WindowEnvironmentImpl) environment).getWindowManager().addWindowListener(new PromoteLoadingHelper.WindowListener(((WindowEnvironmentImpl) environment).getWindowManager()));
            WindowStackManager windowStackManager = ((WindowEnvironmentImpl) environment).getStackController();
            WindowStackManager.WindowStackListener stackListener = new WindowStackManager.WindowStackListener() {
                @Override
                public void onSwitchWindowStack(int stackIndex, AbsWindow window) {
                }

                @Override
                public void onRemoveWindowStack(int stackIndex, AbsWindow window) {
                }

                @Override
                public void onAddWindowStack(int stackIndex, AbsWindow window) {
                    if (!windowListenerAdded) {
                        windowListenerAdded = true;
                        ((WindowEnvironmentImpl) environment).getWindowManager().getCurrentWindow().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                    }
                }
            };
            ((WindowStackController) windowStackManager).addStackListener(stackListener);
            ((WindowEnvironmentImpl) environment).getWindowManager().setSwipeGestureEnabled(SettingsStore.getInstance().getBoolean("SWITCH_WINDOW_SWIPE_GESTURE", true));
            WindowGapFix.setEnabled(CmsSwitch.isEnabled("cms_fix_window_gap_between_statusbar_content_enable", true));
            controllerCenter = new ControllerCenter(environment);
            windowController = new ControllerRegistrar(controllerCenter);
            windowController.registerMessageBindings();
            windowController.registerSecondaryMessageBindings();
            MessageManager.init(controllerCenter);
            NotificationCenter.init(controllerCenter);
            StartUpBenchmark.mark("");
            MessageManager.getInstance().sendEmptyMessageSync(MessageDef.APPLY_THEME);
            if (ResourceUtil.hasCustomWallpaper()) {
                int wallpaperType = WallpaperConfig.sType;
                HashMap<String, String> params = StatAgent.createParams();
                StatAgent.onEvent(StatDef.Priority.IMPORTANT, "quark_lab", "has_set_wallpaper", params);
            }
            StartUpBenchmark.mark("");
            StatusBarHost statusBarHost = new StatusBarHost(activity);
            StatusBarManager.getInstance().getStatusBarController().attach(statusBarHost);
            NavigationBarManager.getInstance().init(activity);
            ScreenStateManager.getInstance().init(activity);
            CustomEditText.setClipBoardCallback(new EditTextBridge());
            ToastManager.clearInstance();
            ToastManager.init(activity);
            DialogManager.getInstance().attach(activity);
            ((WindowEnvironmentImpl) environment).getWindowManager().attachActivity(activity);
            MainPresenter mainPresenter = new MainPresenter(activity, environment);
            DebugAssert.assertNotNull(mainPresenter);
            lifecycleListeners.add(new WeakReference<>(mainPresenter));
            StartUpBenchmark.mark("");
            StatusBarManager.getInstance().applyStyle();
            StartUpBenchmark.mark("");
            SearchPreloader.preload();
            SpmMonitor.setReporter(new SpmReporter());
            SpmMonitor.setEnabled(PrefsStore.getBoolean("cms_p0_monitor_switch", true));
            StartupHookRegistry hookRegistry = StartupHookRegistry.INSTANCE;
            StartupHook startupHook = hookRegistry.get();
            boolean hasStartupHook;
            if (startupHook != null) {
                startupHook.getStartup();
                hasStartupHook = true;
            } else {
                hasStartupHook = false;
            }
            String str = "1";
            if (hasStartupHook) {
                StartupHook startupHook2 = hookRegistry.get();
                if (startupHook2 != null) {
                    startupHook2.getStartup().onCreateWindow(null);
                }
            } else {
                boolean openedChatHome = false;
                if (!QuarkLinkHelper.sChatHomeHandled) {
                    Intent intent = activity.getIntent();
                    if (intent != null && CmsSwitch.isEnabled("cms_dplink_jump_chat_home_enable", true) && intent.getData() != null) {
                        String link = intent.getData().toString();
                        QkLinkHelper qkLinkHelper = QkLinkHelper.INSTANCE;
                        AdRequestParams d = qkLinkHelper.parseRequest(qkLinkHelper.resolveUrl(link));
                        if (d != null && "ai_chat".equals(d.getTitle()) && "home".equals(d.getPageUrl())
                                && "1".equals(d.getParam("only_home"))) {
                            QuarkLinkHelper.sChatHomeHandled = true;
                            skipNextIntent = true;
                            createChatWindow();
                            openedChatHome = true;
                        }
                    }
                }
                if (!openedChatHome) {
                    if (TextUtils.equals(StartUpConfig.getInstance().getStartUpScene(), "CHAT")) {
                        createChatWindow();
                    } else {
                        ((HistoryRecorder) HostServicesRegistry.getInstance().getARTrace()).recordEntry(" createBrowser ");
                        if (!StartupManager.instance.isEnabled()) {
                            if (StartupCallback.getStartupIntentType() != StartupCallback.StartupIntentType.WEB || RuntimeSettings.sHasExitWithoutKillProcess) {
                                HomePageSearchBarHelper.markVoiceBubbleShown();
                                MessageManager.getInstance().sendEmptyMessageSync(MessageDef.CREATE_HOMEPAGE);
                            }
                        }
                        AppLaunchTraceHelper.reportRootTrace("create_main_window", AppLaunchTraceHelper.buildThreadGroupTags());
                        MessageManager.getInstance().sendEmptyMessageSync(MessageDef.CREATE_MAIN_WEBWINDOW);
                        AppLaunchTraceHelper.reportTrace("create_main_window", Boolean.TRUE, null);
                        StartUpConfig.getInstance().saveStartUpScene("BROWSER_HOME");
                        if (!RuntimeSettings.sIsColdStart) {
                            PromoteLoadingHelper promoteLoadingHelper = PromoteLoadingHelper.INSTANCE;
                            Intent launchIntent = activity.getIntent();
                            if (launchIntent != null && launchIntent.getData() != null && promoteLoadingHelper.isPromoteUrl(String.valueOf(launchIntent.getData()))) {
                                WindowEnvironment windowEnvironment = environment;
                                if (!(windowEnvironment == null || ((WindowEnvironmentImpl) windowEnvironment).getWindowManager() == null)) {
                                    promoteLoadingHelper.markShown();
                                    LoadingWindow loadingWindow = new LoadingWindow(activity, ((WindowEnvironmentImpl) environment).getWindowManager());
                                    ((WindowEnvironmentImpl) environment).getWindowManager().pushWindow(loadingWindow, false);
                                }
                            }
                        }
                        StartUpBenchmark.mark("");
                        MessageManager.getInstance().sendEmptyMessage(MessageDef.MSG_INIT_WEB_WINDOW_PRERENDER);
                    }
                }
            }
            long costMillis = System.currentTimeMillis() - currentTimeMillis;
            HashMap<String, String> hashMap2 = new HashMap<>();
            hashMap2.put("cost", String.valueOf(costMillis));
            hashMap2.put("is_first_startup", AppStatusHelper.isNewInstallFirstRun() ? "1" : "0");
            if (!RuntimeSettings.sHasExitWithoutKillProcess) {
                str = "0";
            }
            hashMap2.put("is_warmup_startup", str);
            hashMap2.put("", "init_first_window");
            StatAgent.onCustomEvent(null, 19999, "startup_opt_load_h5_fastest", "", null, null, hashMap2);
            initializedWindow = true;
        }
    }

    // Events: 1 start, 2 resume, 3 pause, 4 stop, 5 destroy
    private void dispatchLifecycle(int event) {
        for (int index = 0; index < lifecycleListeners.size(); index++) {
            if (lifecycleListeners.get(index).get() != null) {
                if (event == 2) {
                    lifecycleListeners.get(index).get().onResume();
                } else if (event == 3) {
                    lifecycleListeners.get(index).get().onPause();
                } else if (event == 5) {
                    lifecycleListeners.get(index).get().onDestory();
                } else if (event != 1 && event != 4) {
                    DebugAssert.fail();
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 2) {
            MessageManager.getInstance().sendMessageSync(MessageDef.MSG_ON_IMAGE_CHOOSER_RESULT, 0, 0, intent != null ? intent.getData() : null);
        } else if (requestCode == 3) {
            if (intent != null) {
                MessageManager.getInstance().sendMessageSync(MessageDef.ON_CHOICE_WALLPAPER_FINISH, 0, 0, intent.getData());
            }
        } else if (requestCode == 4) {
            if (intent != null) {
                MessageManager.getInstance().sendMessageSync(MessageDef.ON_CHOICE_NAVIGATION_ICON_FINISH, 0, 0, intent.getData());
            }
        } else if (resultCode == -1 && requestCode == 69) {
            MessageManager.getInstance().sendMessageSync(MessageDef.ON_CROP_NAVIGATION_ICON_FINISH, 0, 0, UCrop.getOutput(intent));
        } else if (resultCode == -1 && requestCode == 70) {
            MessageManager.getInstance().sendMessageSync(MessageDef.ON_CROP_WALLPAPER_FINISH, 0, 0, UCrop.getOutput(intent));
        }
        controllerCenter.onActivityResult(requestCode, resultCode, intent);
    }

    public void onAttachToWindow() {
        ULog.i("MainController", "MainController onAttachToWindow -> HasHandleIntentResult=" + handleIntentResult);
        if (!handleIntentResult) {
            IntentHandler handler = intentHandler;
            if (handler != null) {
                handler.handleIntentResult();
            }
        }
    }

    public void onCreate() {
        if (TextUtils.equals(StartUpConfig.getInstance().resolveStartUpScene(), "CHAT")) {
            StartUpConfig.getInstance().setStartUpInfo("NATIVE", "CHAT");
        } else {
            StartUpConfig.getInstance().setStartUpInfo("WEB", "BROWSER_HOME");
        }
        AppLaunchTraceHelper.beginLaunch();
        AppLaunchTraceHelper.reportRootTrace("before_first_activity_task", AppLaunchTraceHelper.buildThreadGroupTags());
        Activity activity2 = activity;
        AppContextHolder.setActivity(activity2);
        ActivityHook.install(activity2);
        CrashGuard.init();
        ThreadTracer.getInstance().restoreTraceInfo();
        View view = new View(activity2);
        view.setBackgroundColor(-1);
        activity2.setContentView(view);
        int navigationBarColor = ResourceUtil.getColor("default_background_white");
        int navigationMode = DisplayConfig.sNavigationMode;
        Window window = activity2.getWindow();
        if (window != null) {
            window.setNavigationBarColor(navigationBarColor);
        }
        if (FoldingScreen.isFolding()) {
            WindowInfoTracker tracker = WindowInfoTracker.Companion.getOrCreate(activity2);
            this.layoutTracker = new WindowLayoutTrackerAdapter(tracker);
        }
        AppLaunchTraceHelper.reportTrace("before_first_activity_task", Boolean.TRUE, null);
        MonitorCenter.getInstance().getActivityMonitor().onActivityCreated(activity2);
        OrientationHelper2.setOrientation(activity2, 1);
        CompassController.getInstance().init();
        WebCoreManager.getInstance().setNetworkEngine(UNetEngineHolder.getInstance());
        StartUpBenchmark.mark("");
        if (AppConfig.skipLicense) {
            Context context = AppContextHolder.getContext();
            int prefMode = PrefFlags.sMode;
            if (context != null) {
                SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context, "");
                if (sharedPreferences != null) {
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    if (edit != null) {
                        edit.putBoolean("", true);
                        edit.commit();
                    }
                }
            }
            onLicenseAccepted();
        } else {
            RuntimeSettings.setLicenseStart(System.currentTimeMillis());
            LicenseManager.getInstance().showLicenseDialog(activity2, new MainControllerTask(this), () -> onLicenseAccepted(), () -> exitApp(this));
        }
        ErrorLogManager.setConsumer(new ErrorLogConsumer());
        UsbService.getInstance().register(activity2);
        UsbService.getInstance().setDeviceHandler(UsbDeviceHandler.getInstance());
    }

    public void onDestroy() {
        if (initialized) {
            PromoteLoadingHelper.INSTANCE.release();
            LocationController.getInstance().release();
            StartupCallback.setStartupTime(0L);
            JsSdkBridge.getInstance().dispatchEvent("EVT_Global_On_Activity_Destroy", null);
            dispatchLifecycle(5);
            FloatWindowManager.getInstance().release();
            CustomEditText.setClipBoardCallback(null);
            ToastManager.clearInstance();
            ClipboardMonitor.release();
            DialogManager.getInstance().detach();
            StatusBarManager.getInstance().release();
            HomePageProxyManager.getInstance().release();
            HostServicesRegistry.getInstance().onHostRelease();
            SkateMonitor.getInstance().releaseViews();
            StartupCallback.reset();
            controllerCenter.notifyActivityStatus(ControllerCenter.ActivityStatus.EXIT);
            ThreadManager.removeRunnable(registerReceiverTask);
            if (screenReceiver != null) {
                try {
                    activity.getApplicationContext().unregisterReceiver(screenReceiver);
                } catch (Exception unused) {
                }
                screenReceiver = null;
            }
            BlueToothReceiverHelper.getInstance().unregister(activity);
            UsageTracker.getInstance().stop();
            PageStatManager.getInstance().release();
            StatAgent.onExit();
            StorageMonitor.release();
            CrashSDKWrapper.onExit();
            ExitManager.ExitMode exitMode = ExitManager.ExitMode.COMPLETE;
            ExitManager.ExitMode exitMode2 = "1".equals(CDParamsService.getInstance().getParam("exit_mode", "0")) ? exitMode : ExitManager.ExitMode.NORMAL;
            exitMode2.toString();
            if (exitMode == exitMode2) {
                ThreadManager.postDelayed(2, new KillProcessRunnable(), 100L);
            }
        }
        ((HistoryRecorder) HostServicesRegistry.getInstance().getARTrace()).recordEntry(" onDestroy ");
        AppLaunchTraceHelper.setTraceEnabled(true);
        UsbService.getInstance().unregister();
        WindowLayoutTrackerAdapter tracker = this.layoutTracker;
        if (tracker != null) {
            tracker.removeListener(launchState);
        }
    }

    public void onNewIntent(Intent intent) {
        if (intent == null || intent.getDataString() == null || !"https://b.app.example/apps/5QdBju_hf/routes/moren_browser".equalsIgnoreCase(intent.getDataString())) {
            PromoteLoadingHelper promoteLoadingHelper = PromoteLoadingHelper.INSTANCE;
            if (intent != null && intent.getData() != null && promoteLoadingHelper.isPromoteUrl(String.valueOf(intent.getData()))) {
                promoteLoadingHelper.markShown();
                WindowEnvironment windowEnvironment = environment;
                if (!(windowEnvironment == null || ((WindowEnvironmentImpl) windowEnvironment).getWindowManager() == null)) {
                    LoadingWindow loadingWindow = new LoadingWindow(activity, ((WindowEnvironmentImpl) environment).getWindowManager());
                    ((WindowEnvironmentImpl) environment).getWindowManager().pushWindow(loadingWindow, false);
                }
            }
            handleNewIntent(intent, true);
            dispatchLaunchIntent(intent);
            if (AppConfig.debugIntentEnabled || ReleaseConfig.isDevRelease()) {
                if (extraIntentHandler == null) {
                    MessageManager messageManager = MessageManager.getInstance();
                    extraIntentHandler = new DebugIntentHandler(messageManager);
                }
                extraIntentHandler.handle(intent);
            }
        }
    }

    public void onPause() {
        ThreadTracer.getInstance().stopTracing();
        if (initialized) {
            SystemInfo.device.setForeground(false);
            CrashSDKWrapper.setForeground(false);
            dispatchLifecycle(3);
            RuntimeSettings.sIsForeground = false;
            NotificationCenter.getInstance().broadcast(NotificationDef.N_FOREGROUND_CHANGE);
            controllerCenter.notifyActivityStatus(ControllerCenter.ActivityStatus.PAUSE);
            PageStatManager.getInstance().pause();
            StatAgent.onPause();
            final PerfMonitor perfMonitor = PerfMonitor.getInstance();
            com.uc.util.base.thread.ThreadManager.postDelayed(2, () -> PerfMonitor.onActivityPaused(perfMonitor), 50L);
        }
        ((HistoryRecorder) HostServicesRegistry.getInstance().getARTrace()).recordEntry(" onPause ");
        CrashSDKWrapper.addUserAction("user_action:", "onPause");
        VideoView.onActivityPause();
    }

    @DebugLog
    public void onResume() {
        ThreadTracer.getInstance().startTracing();
        if (initialized) {
            SystemInfo.device.setForeground(true);
            CrashSDKWrapper.setForeground(true);
            dispatchLifecycle(2);
            RuntimeSettings.sIsForeground = true;
            NotificationCenter.getInstance().broadcast(NotificationDef.N_FOREGROUND_CHANGE);
            controllerCenter.notifyActivityStatus(ControllerCenter.ActivityStatus.RESUME);
            PageStatManager.getInstance().resume();
            StatAgent.onResume();
            final PerfMonitor perfMonitor = PerfMonitor.getInstance();
            com.uc.util.base.thread.ThreadManager.postDelayed(2, () -> PerfMonitor.onActivityResumed(perfMonitor), 50L);
            UsageTracker.getInstance().setForeground(true);
        }
        ((HistoryRecorder) HostServicesRegistry.getInstance().getARTrace()).recordEntry(" onResume ");
        CrashSDKWrapper.addUserAction("user_action:", "onResume");
        VideoView.onActivityResume();
        ShortcutHelper.checkShortcuts();
        if (LicenseManager.getInstance().isBasicMode()) {
            LicenseStateReporter.report(activity, true, LicenseManager.getInstance().isBasicModeSelected());
        }
    }

    public void onStart() {
        WindowLayoutTrackerAdapter tracker = this.layoutTracker;
        if (tracker != null) {
            tracker.addListener(activity, androidx.core.content.ContextCompat.getMainExecutor(activity), launchState);
        }
        if (initialized) {
            SystemInfo.device.setForeground(true);
            CrashSDKWrapper.setForeground(true);
            NotificationCenter.getInstance().broadcast(NotificationDef.N_ACTIVITY_STARTED);
            dispatchLifecycle(1);
            controllerCenter.notifyActivityStatus(ControllerCenter.ActivityStatus.START);
            LocationController.getInstance().onStart();
        } else {
            pendingStart = true;
        }
        ((HistoryRecorder) HostServicesRegistry.getInstance().getARTrace()).recordEntry(" onStart ");
        CrashSDKWrapper.addUserAction("user_action:", "onStart");
    }

    @DebugLog
    public void onStop() {
        if (initialized) {
            SystemInfo.device.setForeground(false);
            CrashSDKWrapper.setForeground(false);
            dispatchLifecycle(4);
            controllerCenter.notifyActivityStatus(ControllerCenter.ActivityStatus.STOP);
            StatAgent.onStop();
            LocationController.getInstance().onStop();
            UsageTracker.getInstance().setForeground(false);
        }
        ((HistoryRecorder) HostServicesRegistry.getInstance().getARTrace()).recordEntry(" onStop ");
        CrashSDKWrapper.addUserAction("user_action:", "onStop");
        if (LicenseManager.getInstance().isBasicMode()) {
            LicenseStateReporter.report(activity, false, LicenseManager.getInstance().isBasicModeSelected());
        }
    }

    public void onTrimMemory(int level) {
        if (initialized) {
            NotificationCenter.getInstance().broadcastWithArg(NotificationDef.N_ACTIVITY_TRIM_MEMORY, level);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        CrashSDKWrapper.setWindowFocus(hasFocus);
        if (CmsSwitch.isEnabled("cms_crash_sdk_handle_focus_status_switch", false)) {
            CrashSDKWrapper.setForeground(hasFocus);
        }
        ControllerCenter controllerCenter2 = controllerCenter;
        if (controllerCenter2 != null) {
            controllerCenter2.onWindowFocusChanged(hasFocus);
        }
    }

    public Activity getHostActivity() {
        return activity;
    }

    public AbsWindow getCurrentWindow() {
        WindowEnvironment windowEnvironment = environment;
        if (windowEnvironment != null) {
            return ((WindowEnvironmentImpl) windowEnvironment).getWindowManager().getCurrentWindow();
        }
        return null;
    }

    public boolean dispatchKey(final KeyEvent keyEvent) {
        if (!initialized) {
            if (!LicenseManager.isLicenseAccepted(activity)) {
                AbsWindow currentWindow = ((WindowEnvironmentImpl) environment).getWindowManager().getCurrentWindow();
                if (currentWindow != null) {
                    return currentWindow.dispatchKeyEvent(keyEvent);
                }
            }
            return false;
        }
        if (keyEvent.getAction() == 0) {
            keyDown = true;
        }
        // An up event without a matching down event is swallowed
        if (keyEvent.getAction() == 1 && !keyDown) {
            return true;
        }
        boolean handled = false;
        WindowEnvironment windowEnvironment = environment;
        if (windowEnvironment != null) {
            View topView = ((WindowEnvironmentImpl) windowEnvironment).getWindowManager().getOverlayView();
            if (topView != null) {
                handled = topView.dispatchKeyEvent(keyEvent);
            }
            if (!handled) {
                AbsWindow currentWindow = ((WindowEnvironmentImpl) environment).getWindowManager().getCurrentWindow();
                if (currentWindow != null) {
                    handled = currentWindow.dispatchKeyEvent(keyEvent);
                }
            }
            if (!handled && AppConfig.toolPanelEnabled && keyEvent.getKeyCode() == 4 && keyEvent.getAction() == 1) {
                AbsKitView toolPanelKitView = PikachuKit.getToolPanelKitView();
                if (toolPanelKitView == null || !toolPanelKitView.isShow() || !(toolPanelKitView instanceof ToolPanelKitView) || !((ToolPanelKitView) toolPanelKitView).onBackPressed()) {
                    handled = false;
                } else {
                    handled = true;
                }
            }
            if (!handled) {
                handled = ExitManager.InstanceHolder.getInstance().onBackKey(activity, keyEvent);
            }
            if (handled) {
                PerfMonitor.getInstance().onKeyHandled();
            }
        }
        if (keyEvent.getAction() == 1 && keyEvent.getKeyCode() == 24) {
            VolumeKeyTracker.onVolumeKey(true);
        } else if (keyEvent.getAction() == 1 && keyEvent.getKeyCode() == 25) {
            VolumeKeyTracker.onVolumeKey(false);
        }
        if (keyEvent.getAction() == 1) {
            keyDown = false;
        }
        return handled;
    }

    static void postRegisterReceiver(MainController mainController) {
        ThreadManager.postDelayed(0, mainController.registerReceiverTask, 2000L);
    }

    void loadUrlFromPush(String url, String pushMsg, int loadFromWhere, boolean isBackToCallerActivity) {
        StringBuilder sb = new StringBuilder();
        sb.append("loadUrlFromPushIntent() url = [");
        sb.append(url);
        sb.append("], pushMsg = [");
        sb.append(pushMsg);
        sb.append("], loadFromWhere = [");
        sb.append(loadFromWhere);
        sb.append("], isBackToCallerActivity = [");
        sb.append(isBackToCallerActivity);
        sb.append("]");
        ULog.i("MainController", sb.toString());
        DebugAssert.assertNotEmpty(url);
        final WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.tabId = url;
        webWindowParams.isSecure = true;
        webWindowParams.isHomePage = isBackToCallerActivity;
        webWindowParams.loadFromWhere = loadFromWhere;
        webWindowParams.url = pushMsg;
        if (PushOptimizer.isEnabled()) {
            PushOptimizer.recordEvent("ec_opt1");
            MessageManager.getReadyNotifier().whenReady(ready -> loadUrlAsync(this, webWindowParams, ready));
        } else {
            postLoadUrl(webWindowParams);
        }
    }
}
