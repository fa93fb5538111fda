package com.alrivik.feature.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.evdevo.EvdeVoPlugin;
import app.flutter.bridge.BiometricsPlugin;
import app.lifecycle4.StatPluginRegistrar;
import appcontext.AppContextHolder;
import com.alrivik.feature.flutter.plugin.common.CommonDataSourceCallHandler;
import com.alrivik.feature.flutter.plugin.mtop.MTopPlugin;
import com.elmeza.group.GroupFlutterPlugin;
import flutter.devsettings.DevChannelPlugin;
import flutterchannel.FlutterChannelBridge;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Warms up a Flutter engine ahead of the first Flutter page, so that the page opens fast, and
 * keeps the figures of that start-up (whether the warm-up was scheduled and done, how long it
 * took) for the page's hit statistics. It also follows the Flutter activity that is attached and
 * whether its screen is a large one.
 */
public final class FlutterStartupManager {
    /** The CMS switch of the warm-up; on by default. */
    private static final String CMS_KEY_ENABLE = "flutter_prewarm_engine";
    /** The smallest screen width (dp) from which a screen counts as large. */
    private static final int LARGE_SCREEN_MIN_DP = 600;
    private static final long LARGE_SCREEN_UPDATE_DELAY_MS = 100L;

    public static final class Holder {
        public static final FlutterStartupManager instance = new FlutterStartupManager();

        private Holder() {
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean warmUpScheduled;
    private volatile boolean engineReady;
    private volatile long warmUpCost = -1L;
    private volatile long scheduleTime;
    private volatile boolean largeScreen;
    private FlutterEngine engine;
    private WeakReference<Activity> attachedActivity;
    private Runnable pendingLargeScreenUpdate;

    private FlutterStartupManager() {
    }

    public static FlutterStartupManager getInstance() {
        return Holder.instance;
    }

    /** Opens the Flutter page of the deep link url (FlutterAppController takes the message). */
    public void openFlutterApp(String url) {
        messaging.MessageCenter.getInstance().sendMessage(com.ucweb.common.util.msg.MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, url);
    }

    /**
     * Whether the warmed-up engine merges its platform and UI threads on demand (the engine's own
     * hook, looked up as PlatformUiRouteBarrier does); false without an engine or the hook.
     */
    public boolean isDynamicPlatformUi() {
        FlutterEngine current = engine;
        if (current == null) {
            return false;
        }
        try {
            return Boolean.TRUE.equals(current.getClass().getMethod("isDynamicPlatformUiThreadEnabled").invoke(current));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /** Whether the engine is warmed up ahead of the pages (CMS switch, on by default). */
    public boolean isEnabled() {
        return cms.CmsConfig.getBoolean(CMS_KEY_ENABLE, true);
    }

    /** Schedules the warm-up once, on the main thread when it is idle; later calls do nothing. */
    public void preWarmEngine() {
        if (!isEnabled()) {
            return;
        }
        synchronized (this) {
            if (warmUpScheduled) {
                return;
            }
            warmUpScheduled = true;
            scheduleTime = SystemClock.uptimeMillis();
        }
        mainHandler.post(() -> Looper.myQueue().addIdleHandler(() -> {
            warmUp();
            return false;
        }));
    }

    private void warmUp() {
        Context context = AppContextHolder.getContext();
        if (context == null || engineReady) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        try {
            FlutterEngine warmed = new FlutterEngine(context.getApplicationContext());
            // The app's plugins: the cloud drive's through its registrar, then the shared ones.
            new StatPluginRegistrar().configure(warmed);
            for (FlutterPlugin plugin : new FlutterPlugin[]{new CmsReadPlugin(), new EvdeVoPlugin(), new DevChannelPlugin(),
                    new GroupFlutterPlugin(), FlutterChannelBridge.getInstance(), new MTopPlugin(), new BiometricsPlugin()}) {
                warmed.getPlugins().add(plugin);
            }
            // The user center's data channel (bookmarks, history, downloads and the like).
            CommonDataSourceCallHandler.getInstance().register(warmed.getDartExecutor());
            synchronized (this) {
                engine = warmed;
                engineReady = true;
                warmUpCost = SystemClock.uptimeMillis() - start;
            }
        } catch (Throwable t) {
            synchronized (this) {
                warmUpScheduled = false;
            }
        }
    }

    /** The warmed-up engine, or null before the warm-up is done. */
    public FlutterEngine getEngine() {
        return engine;
    }

    /** The engine for a page that needs it now: warmed up at once if the warm-up has not run yet. */
    public FlutterEngine obtainEngine() {
        if (!engineReady) {
            warmUp();
        }
        return engine;
    }

    /** Whether a warm-up is still to be started: the switch is on and none was scheduled yet. */
    public boolean shouldWarmUp() {
        return isEnabled() && !warmUpScheduled;
    }

    public boolean isWarmUpScheduled() {
        return warmUpScheduled;
    }

    public boolean isEngineReady() {
        return engineReady;
    }

    /** How long the warm-up took (ms); -1 before it is done. */
    public long getFirstDrawCost() {
        return warmUpCost;
    }

    /** The start-up figures for the statistics, or null before the warm-up was scheduled. */
    public Map<String, String> getPerformanceData() {
        if (!warmUpScheduled) {
            return null;
        }
        Map<String, String> data = new HashMap<>();
        data.put("prewarm_cost", String.valueOf(warmUpCost));
        data.put("prewarm_wait", String.valueOf(engineReady ? 0L : SystemClock.uptimeMillis() - scheduleTime));
        data.put("large_screen", largeScreen ? "1" : "0");
        return data;
    }

    public synchronized void onActivityAttached(Activity activity) {
        attachedActivity = new WeakReference<>(activity);
        updateLargeScreen(activity);
    }

    /** Forgets the activity if it is the attached one. */
    public synchronized void detachActivity(Activity activity) {
        if (attachedActivity != null && attachedActivity.get() == activity) {
            attachedActivity = null;
        }
    }

    /** Re-reads, shortly after a configuration change, whether the activity's screen is large. */
    public void scheduleLargeScreenUpdate(Activity activity) {
        if (activity == null) {
            return;
        }
        WeakReference<Activity> ref = new WeakReference<>(activity);
        Runnable update = () -> {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                updateLargeScreen(a);
            }
        };
        synchronized (this) {
            if (pendingLargeScreenUpdate != null) {
                mainHandler.removeCallbacks(pendingLargeScreenUpdate);
            }
            pendingLargeScreenUpdate = update;
        }
        mainHandler.postDelayed(update, LARGE_SCREEN_UPDATE_DELAY_MS);
    }

    private void updateLargeScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        Configuration configuration = activity.getResources().getConfiguration();
        largeScreen = configuration.smallestScreenWidthDp >= LARGE_SCREEN_MIN_DP;
    }
}
