package com.alrivik.startup;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;

import com.uc.encrypt.EncryptHelper;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.trace.WebCoreTrace;
import com.alrivik.main.IntentHandler;
import com.alrivik.startup.opt.IntentMethod;
import com.alrivik.startup.opt.StartupCharacter;
import com.alrivik.startup.opt.StartupStage;
import com.alrivik.startup.opt.StartupType;
import com.alrivik.startup.trace.AppLaunchTraceHelper;
import com.alrivik.webcore.WebCoreManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import backup.BackupStats;


import dialog.BindProgressDialog;

import hugo.weaving.DebugLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import launcher.LaunchNotifier;

import launchstat.LaunchTypeStat;

import message.MessageManager;

import appprocess.AppProcessUtil;

import appconfig.AppKeys;

import startup.StartupInfo;
import startup.StartupManager;

public class StartupCallback {

    public enum StartupIntentType {
        NONE,
        WEB,
        TINYAPP,
        CAMERA
    }

    @Nullable
    private static IntentHandler intentHandler;
    private static boolean sAllowed;
    private static boolean sStartupScheduled;
    private static volatile boolean sInitWebCoreMsgSent;
    private static volatile boolean sFromStartupFinish;

    private static volatile StartupIntentType sIntentType = StartupIntentType.NONE;
    private static volatile boolean sStartupFinishCalled = false;
    private static volatile boolean sActivityResumeCalled = false;

    private static Runnable sDelayedStartupTask = new Runnable() {
        @Override
        public void run() {
            runDelayedStartup();
        }
    };

    static void runDelayedStartup(){
        startDeferredTasks();
    }

    public static StartupIntentType getIntentType() {
        return sIntentType;
    }

    /** Records the type of the launch intent, which onActivityResumed and onIntentTypeReady read. */
    public static void setStartupIntentType(StartupIntentType type) {
        sIntentType = type == null ? StartupIntentType.NONE : type;
    }

    /** Same as {@link #getIntentType()}. */
    public static StartupIntentType getStartupIntentType() {
        return sIntentType;
    }

    /** Same as {@link #handleIntent}: the launch intent of the given type goes its way. */
    public static void dispatch(StartupIntentType startupIntentType, String intent) {
        handleIntent(startupIntentType, intent);
    }

    /** Same as {@link #initWebCore}. */
    public static void ensureWebCoreInit(boolean fromStartupFinish) {
        initWebCore(fromStartupFinish);
    }

    /** Same as {@link #onActivityResumed}: the main activity is up and shown. */
    public static void onActivityReady(Activity activity) {
        onActivityResumed(activity);
    }

    /** Same as {@link #onActivityResumed}, for a start that opened another first screen. */
    public static void onStartupActivityResumed(Activity activity) {
        onActivityResumed(activity);
    }

    /** Same as {@link #onActivityResumed}: the first screen has finished its first frame. */
    public static void onFirstFrameFinished(Activity activity) {
        onActivityResumed(activity);
    }

    /** Same as {@link #onActivityResumed}: the first screen has been laid out. */
    public static void onPostLayout(Activity activity) {
        onActivityResumed(activity);
    }

    /** Same as {@link #onStartupFinished}: the first frame of the first screen is drawn. */
    public static void onFirstFrameDrawn(Activity activity) {
        onStartupFinished(activity);
    }

    /** Same as {@link #onStartupFinished}. */
    public static void onFirstFrame(Activity activity) {
        onStartupFinished(activity);
    }

    /** Same as {@link #onStartupFinished}, for a start that opened another first screen. */
    public static void onStartupActivityCreated(Activity activity) {
        onStartupFinished(activity);
    }

    public static boolean isFromStartupFinish() {
        return sFromStartupFinish;
    }

    public static boolean isIntentAllowed() {
        return sAllowed;
    }

    @DebugLog
    public static void initSecurityAsync(final Activity activity) {
        //这个是我们开始安全初始化的地方。
        ThreadManager.postStartupTask(ThreadManager.THREAD_UI, new ThreadManager.StartUpRunnable() {
            @Override
            public String getName() {
                return "Security"; //启动task name
            }

            @Override
            public void run() {
                BackupStats.getInstance().start();
                StartUpBenchmark.addStage("oif1");
                EncryptHelper.initializeSecurity(AppContextHolder.getContext(), AppKeys.APP_KEY, (byte) 1);
                StartUpBenchmark.addStage("oif2");
            }
        });
    }

    /**
     * 只执行一次：取消延迟任务，并安排启动 trace 上报.
     */
    private static void startDeferredTasks() {
        // Runs at most once until reset(): whichever of onActivityResumed, onIntentTypeReady or
        // the 5000 ms fallback comes first does the work, and later calls return here. The pending
        // fallback is removed so it cannot fire afterwards.
        if(sStartupScheduled) return;
        sStartupScheduled = true;
        ThreadManager.removeRunnable(sDelayedStartupTask);
        BindProgressDialog.getInstance().getStartupObserver().onDeferredStart();
        AppLaunchTraceHelper.onDeferredTasksStart();
        LaunchNotifier.notifyLaunch();
        scheduleTraceReport(3000);
    }

    /**
     * 第一帧绘制完成时调用
     */
    public static void onStartupFinished(Activity activity) {
        // Guards against repeated first-draw callbacks until reset().
        if(sStartupFinishCalled) return;
        sStartupFinishCalled = true;

        StartUpBenchmark.addStage("fdf");
        //通知Crash模块第一帧绘制完毕
        CrashSDKWrapper.addCustomLog("user_action:", "onStartupFinished");
        StartUpBenchmark.onFirstDraw();
        RuntimeSettings.isStartUpFinish = true;   /**<  表示第一帧绘制结束 */
        ThreadManager.startupFinished = true;

        /***********first draw*************/
        RuntimeSettings.sFirstDrawTime = SystemClock.elapsedRealtime();
        RuntimeSettings.sFirstDrawTimeMillis = System.currentTimeMillis();
        try {
            // Both process checks must pass. A failure here is logged, so initWebCore still runs.
            if (RuntimeSettings.sIsMainProcess && AppProcessUtil.isMainProcess(AppContextHolder.getContext())) {
                VirtualMachineUserUtil.scheduleReport();
            }
        } catch (Throwable e) {
            Log.e("StartupCallback", "schedule virtual machine report failed", e);
        }
        initWebCore(true);
    }

    public static void onActivityResumed(Activity activity){
        if(sActivityResumeCalled) return;
        sActivityResumeCalled = true;

        BindProgressDialog.getInstance().getStartupObserver().onActivityResumed(activity);

        checkWebCoreReady();

        // The pending intent is handled once, then the handler is dropped.
        if(intentHandler!=null){
            intentHandler.handlePendingIntent();   //TODO此处一定是在initWebCore之后吗？
            intentHandler = null;
        }

        // The launch type is the lower-cased enum name, e.g. "web" or "none".
        LaunchTypeStat.getInstance().setLaunchType(sIntentType.name().toLowerCase(Locale.ROOT));

        // With no intent type the deferred work starts now. Otherwise it waits for a matching
        // onIntentTypeReady, or 5000 ms at most, and the startDeferredTasks guard makes the later
        // of the two a no-op.
        if (sIntentType == StartupIntentType.NONE){
            startDeferredTasks();
        } else {
            // 等待 intentType 最多 5s 后再执行
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, sDelayedStartupTask, 5000);
        }

        StartUpBenchmark.onResumeFinished();
    }

    /**
     * 第一帧结束后执行 WebCoreManager.getInstance().init()
     */
    public static void initWebCore(boolean fromStartupFinish) {
        try {
            // A non-zero state skips init. The state becomes 1 only after every step below
            // succeeds, so an exception leaves it 0 and a later call tries again.
            // sFromStartupFinish is recorded even when the dialog check returns early.
            if(RuntimeSettings.sInitWebCoreState!=0) return;
            sFromStartupFinish = fromStartupFinish;
            if(BindProgressDialog.getInstance() == null) return;

            WebCoreManager.getInstance().getStartupInfo().setStartupBeginTime(StartUpBenchmark.getStartupBeginTime());
            WebCoreManager.getInstance().getStartupInfo().setAppCreateTime(StartUpBenchmark.getAppCreateTime());
            WebCoreManager.getInstance().getStartupInfo().setActivityCreateTime(StartUpBenchmark.getActivityCreateTime());
            WebCoreManager.getInstance().getStartupInfo().setFirstDrawTime(RuntimeSettings.sFirstDrawTimeMillis);

            WebCoreManager.getInstance().init();
            WebCoreTrace.init();
            WebCoreTrace.start();

            BindProgressDialog.getInstance().getStartupObserver().onWebCoreInit(AppContextHolder.getApplication());
            RuntimeSettings.sInitWebCoreState = 1;
        } catch (Exception e) {
            reportWebCoreInitError(e);
            Log.e("StartupCallback", "onInitWebCore: ", e);
        }
    }

    public static void checkWebCoreReady() {
        boolean isStartUpFinish = RuntimeSettings.isStartUpFinish;
        boolean isInitWebCoreFinish = RuntimeSettings.isInitWebCoreFinish;

        if (isStartUpFinish && isInitWebCoreFinish) {
            MessageManager.getInstance().sendMessage(MessageDef.MSG_INIT_WEBCORE);
            // MSG_INIT_WEBCORE goes out on every call where both flags are set, but the observer
            // is told only once until reset().
            if (!sInitWebCoreMsgSent) {
                sInitWebCoreMsgSent = true;
                BindProgressDialog.getInstance().getStartupObserver().onWebCoreReady();
            }
        }
    }

    public static void handleIntent(StartupIntentType startupIntentType, String intent) {
        LaunchNotifier.setListener(new BannerChangeListener(startupIntentType, intent));
        // The type is stored before dispatch so that onActivityResumed and onIntentTypeReady
        // compare against it.
        sIntentType = startupIntentType;
        RuntimeSettings.sIsIntentHandlerResult = true;
        if(startupIntentType == StartupIntentType.WEB){
            // 网页唤醒
            StartupManager.INSTANCE.setStartupInfo(new StartupInfo(StartupType.WEB, IntentMethod.LA_HUO));
        } else if(startupIntentType == StartupIntentType.TINYAPP){
            // 小程序唤醒
            StartupManager.INSTANCE.setStartupInfo(new StartupInfo(StartupType.TINY_APP, IntentMethod.LA_HUO));
            StartupManager.INSTANCE.enterStage(StartupStage.FREEDOM);
        } else if(startupIntentType == StartupIntentType.CAMERA){
            // 唤醒扫一扫
            StartupManager.INSTANCE.setStartupInfo(new StartupInfo(StartupCharacter.SCAN_KING, StartupType.NATIVE, IntentMethod.LA_HUO));
            // The camera path also posts CameraStartupTask 3000 ms later on queue 2.
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new CameraStartupTask(), 3000);
        } else {
            // 拉活
            StartupManager.INSTANCE.setStartupInfo(new StartupInfo(StartupType.NONE, IntentMethod.LA_HUO));
            StartupManager.INSTANCE.enterStage(StartupStage.FREEDOM);
        }
    }

    public static void onIntentTypeReady(StartupIntentType startupIntentType){
        // A type other than the one recorded by handleIntent is ignored, which leaves the 5 s
        // fallback to start the deferred tasks.
        if(startupIntentType == sIntentType){
            startDeferredTasks();
        }
    }

    public static void scheduleTraceReport(long delay){
        // Removing before posting keeps a single pending report, timed from the latest call.
        ThreadManager.removeRunnable(sFinishTraceTask);
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, sFinishTraceTask, delay);
    }

    private static final Runnable sFinishTraceTask = new Runnable() {
        @Override
        public void run() {
            AppLaunchTraceHelper.reportTrace();
        }
    };

    /**
     * Clears the once-only guards and flags. RuntimeSettings.sInitWebCoreState, intentHandler,
     * sAllowed and sFromStartupFinish are left as they are.
     */
    public static void reset(){
        sStartupScheduled = false;
        sInitWebCoreMsgSent = false;
        RuntimeSettings.isStartUpFinish = false;
        RuntimeSettings.isInitWebCoreFinish = false;
        sIntentType = StartupIntentType.NONE;
        sActivityResumeCalled = false;
        sStartupFinishCalled = false;
    }

    private static volatile boolean sFastStartup;
    private static volatile boolean sCorePreloaded;
    private static volatile boolean sBrowserInitialized;
    private static volatile long sStartupTime;

    /** Same as {@link #setStartupIntentType}: a page has shown that the launch is a web one. */
    public static void markIntentType(StartupIntentType type) {
        setStartupIntentType(type);
    }

    /**
     * The main controller has finished its first initialization; the web core ready message goes
     * out now if the first frame and the web core are both done already.
     */
    public static void onBrowserInitialized(Activity activity) {
        sBrowserInitialized = true;
        checkWebCoreReady();
    }

    /**
     * The first launch after install has drawn its first screen. There is no launch intent to
     * wait for, so the deferred startup work starts now (it runs at most once until reset()).
     */
    public static void onFirstLaunch(Activity activity) {
        startDeferredTasks();
    }

    /** Set when the launch goes straight to a web page, so the web core may load before the first frame. */
    public static void setFastStartup(boolean fastStartup) {
        sFastStartup = fastStartup;
    }

    /** Set once the web core's dex and so have been loaded ahead of time. */
    public static void setCorePreloaded(boolean corePreloaded) {
        sCorePreloaded = corePreloaded;
    }

    /**
     * Whether the web core may start before the first frame is drawn: a fast (web) startup or a
     * web core that was preloaded.
     */
    public static boolean isStartupReady() {
        return sFastStartup || sCorePreloaded;
    }

    public static boolean isBrowserInitialized() {
        return sBrowserInitialized;
    }

    /** The start time of the current launch; 0 once the main activity is destroyed. */
    public static void setStartupTime(long time) {
        sStartupTime = time;
        if (time == 0L) {
            sBrowserInitialized = false;
            sFastStartup = false;
        }
    }

    public static long getStartupTime() {
        return sStartupTime;
    }

    public static void setIntentHandler(IntentHandler handler) {
        intentHandler = handler;
    }

    public static void setAllowed(boolean allowed){
        sAllowed = allowed;
    }

    public static void reportWebCoreInitError(Throwable e) {
        final Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "trace_web_core_init");
        params.put("stack_msg",e.getMessage());
        StackTraceElement[] t = e.getStackTrace();
        // stack_top and stack_detail are added only for traces of more than two frames.
        if (t.length > 2){
            params.put("stack_top", t[0].toString());
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < t.length; i++) {
                // Frames are joined with "|" and the result is capped at 512 chars. The separator
                // is added only if the next frame also fits. For example, 100-char frames give
                // 100, 201, 302, 403, 504; the sixth would reach 605, so it stops at five. A first
                // frame over 512 leaves the detail empty.
                if (builder.length() + (builder.length() > 0 ? 1 : 0) + t[i].toString().length() > 512) {
                    break;
                }
                if (builder.length() > 0) {
                    builder.append("|");
                }
                builder.append(t[i]);
            }
            params.put("stack_detail", builder.toString());
        }
        // The event is sent 3000 ms later on queue 0 rather than inline.
        ThreadManager.postDelayed(ThreadManager.THREAD_BACKGROUND, new Runnable() {
            @Override
            public void run() {
                StatAgent.onEvent(null, 19999, "link_web_core_native_performance", "", null, null, params);
            }
        }, 3000);
    }

}
