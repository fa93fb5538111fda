package com.uc.mirror;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.mirror.engine.YoukuProjectionService;
import com.uc.mirror.enhance.EnhanceRequestCache;
import com.uc.mirror.enhance.ProjEnhanceImpl;
import com.uc.mirror.enhance.SourceKey;
import com.uc.sdk.cms.CMSService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the casting of videos to devices: it searches devices through the projection engine,
 * starts a cast (after the url is enhanced for the device), controls playback, retries a cast
 * that failed once, and tells its {@link StatusListener}s what happens. Its state fields are read
 * and written by the engine's event listener ({@link VideoCastProjListener}).
 */
public class ProjManager {
    private static final String TAG = "VideoCastProjManager";
    /** How many times a failed cast is started again. */
    private static final int MAX_RETRY = 1;

    /** The state of the current cast. */
    public enum ProjStatus {
        Idle,
        Connecting,
        Projecting,
        Disconnect,
        Error
    }

    /** Told everything the engine reports, whether casting is possible, and each change of state. */
    public interface StatusListener extends ProjectionListener {
        void onAvailabilityChanged(boolean available);

        void onStatusChanged(ProjStatus oldStatus, ProjStatus newStatus);
    }

    /** Told the url enhancement gave for a cast, and whether the enhanced stream got ready. */
    public interface EnhanceListener {
        void onEnhanceResult(EnhanceType enhanceType, String enhancedUrl, String enhanceData, String enhanceChannel);

        void onEnhanceFinished(boolean isSuccess);
    }

    /** Turns the url of a cast into one the device can play. */
    public interface Enhancer {
        void requestEnhanceUrl(CastSession info, EnhanceListener callback);
    }

    public static final class InstanceHolder {
        public static final ProjManager INSTANCE = new ProjManager();
    }

    public static final class Holder {
        public static final ProjManager instance = InstanceHolder.INSTANCE;
    }

    /** One cast to start: the urls, the device, and how enhancement changed the url. */
    public final class CastTask implements Runnable {
        public final CastSession castParams;
        public final ProjectionDevice device;
        public EnhanceType enhanceType = EnhanceType.ENHANCE_TYPE_NONE;
        public String typeTag = "";

        CastTask(CastSession castParams, ProjectionDevice device) {
            this.castParams = castParams;
            this.device = device;
        }

        @Override
        public void run() {
            startCast(this);
        }
    }

    public final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();
    public final CMSService configReader = CMSService.getInstance();
    public final Enhancer enhancer = new ProjEnhanceImpl();
    public final EnhanceRequestCache enhanceManager;
    public volatile ProjStatus status = ProjStatus.Idle;
    /** The position (ms) the device last reported. */
    public volatile int progress;
    /** When the current cast was asked for (ms), 0 once it played. */
    public volatile long startTime;
    /** The transaction of the current cast. */
    public volatile ProjectionTransaction transaction;
    /** The transaction of a cast that ended before its exit was reported. */
    public volatile ProjectionTransaction lastTransaction;
    /** The enhancement request of the current cast. */
    public volatile EnhanceRequestCache.CachedResult activeRequest;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile AbstractProjectionService service;
    private volatile CastTask lastTask;
    private int retryCount;

    private ProjManager() {
        enhanceManager = new EnhanceRequestCache(mainHandler::post);
    }

    public static ProjManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static Handler getMainHandler(ProjManager manager) {
        return manager.mainHandler;
    }

    public static void setStatus(ProjManager manager, ProjStatus status) {
        manager.status = status;
    }

    /** Sets the state and, when it changed, tells the listeners. */
    public static void setStatusAndNotify(ProjManager manager, ProjStatus status) {
        ProjStatus old = manager.status;
        if (old == status) {
            return;
        }
        manager.status = status;
        for (StatusListener listener : manager.statusListeners) {
            listener.onStatusChanged(old, status);
        }
    }

    /** Tells one listener the state, as a change from the current one. */
    public static void notifyStatusListener(ProjManager manager, ProjStatus status, StatusListener listener) {
        if (listener != null) {
            listener.onStatusChanged(manager.status, status);
        }
    }

    /** Sets up the projection engine once; listeners hear whether casting is available. */
    public synchronized void ensureInit() {
        if (service != null) {
            return;
        }
        AbstractProjectionService engine = new YoukuProjectionService();
        engine.setContext(appcontext.AppContextHolder.getContext());
        engine.setProjectionEventListener(new VideoCastProjListener(this));
        service = engine;
        engine.initService(success -> {
            for (StatusListener listener : statusListeners) {
                listener.onAvailabilityChanged(success);
            }
        });
    }

    /** The projection engine, or null before {@link #ensureInit()}. */
    public AbstractProjectionService getService() {
        return service;
    }

    public void addStatusListener(StatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removeStatusListener(StatusListener listener) {
        statusListeners.remove(listener);
    }

    public void registerDeviceListener(ProjectionDeviceListener listener) {
        ensureInit();
        service.registerDeviceListener(listener);
    }

    /** Looks for devices; the device listeners hear of them. */
    public void search() {
        ensureInit();
        service.search();
    }

    /** Casts the video to the device: its url is enhanced first, then the cast starts. */
    public void castVideo(CastMediaInfo info, ProjectionDevice device) {
        ensureInit();
        retryCount = 0;
        startTime = System.currentTimeMillis();
        progress = 0;
        setStatusAndNotify(this, ProjStatus.Connecting);
        CastSession session = new CastSession(info);
        CastTask task = new CastTask(session, device);
        lastTask = task;
        SourceKey key = new SourceKey(info.getUrl(), info.getPage(), info.getTitle(), "",
                info.isCloud(), info.isLocal());
        EnhanceRequestCache.CachedResult request = enhanceManager.resolve(key, null, false, false);
        activeRequest = request;
        Map<String, String> extras = new HashMap<>(info.getStat());
        enhancer.requestEnhanceUrl(session, new EnhanceUrlCallback(this, request, session, task, extras));
    }

    /** True while the enhancement request is the current cast's. */
    public boolean isRequestActive(EnhanceRequestCache.CachedResult request) {
        return request != null && request == activeRequest && enhanceManager.isCurrent(request);
    }

    /**
     * The style filter capture of the request is gone: a current cast of the same video drops
     * its enhancement result, so the next cast resolves it again.
     */
    public void dispatchEnhanceEvent(SourceKey request) {
        EnhanceRequestCache.CachedResult current = activeRequest;
        if (request != null && current != null && current.matches(request)) {
            enhanceManager.invalidate(current.key(), current);
            activeRequest = null;
        }
    }

    /**
     * Whether a cast that failed (its request, or the cast itself with the given exit reason)
     * is started again: once, and not when the user or a new cast ended it.
     */
    public boolean canRetry(Boolean requestFailed, ProjectionExitReason reason) {
        if (lastTask == null || retryCount >= MAX_RETRY) {
            return false;
        }
        if (Boolean.TRUE.equals(requestFailed)) {
            return true;
        }
        switch (reason) {
            case CONNECT_FAILED:
            case PREPARE_FAILED:
            case ERROR:
            case OTHER:
                return progress <= 0;
            default:
                return false;
        }
    }

    /** Starts the last cast again when {@link #canRetry} allows; true when it did. */
    public boolean retryProjection(Boolean requestFailed, ProjectionExitReason reason) {
        if (!canRetry(requestFailed, reason)) {
            return false;
        }
        retryCount++;
        CastTask task = lastTask;
        Log2.Companion.i(TAG, "retry projection " + retryCount + " reason:" + reason);
        mainHandler.post(task);
        return true;
    }

    public void play() {
        AbstractProjectionService s = service;
        if (s != null) {
            s.play();
        }
    }

    public void pause() {
        AbstractProjectionService s = service;
        if (s != null) {
            s.pause();
        }
    }

    /** Ends the cast; it is not retried. */
    public void stop() {
        lastTask = null;
        AbstractProjectionService s = service;
        if (s != null) {
            s.stop();
        }
    }

    public void seekTo(int position) {
        AbstractProjectionService s = service;
        if (s != null) {
            s.seekTo(position);
        }
    }

    public void volumeUp() {
        AbstractProjectionService s = service;
        if (s != null) {
            s.addVolume();
        }
    }

    public void volumeDown() {
        AbstractProjectionService s = service;
        if (s != null) {
            s.subVolume();
        }
    }

    /** A boolean switch of the remote configuration ("1" or "true" is on). */
    public boolean getCmsBoolean(String key, boolean defaultValue) {
        String value = configReader.getParamConfig(key, defaultValue ? "1" : "0");
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return "1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim());
    }

    public boolean getConfigFlag(String key, boolean defaultValue) {
        return getCmsBoolean(key, defaultValue);
    }

    private void startCast(CastTask task) {
        AbstractProjectionService s = service;
        if (s == null || task.device == null || task != lastTask) {
            return;
        }
        CastSession session = task.castParams;
        String url = !TextUtils.isEmpty(session.getPlayUrl()) ? session.getPlayUrl() : session.getSourceUrl();
        CastMediaInfo media = session.getMedia();
        String title = media.getTitle() == null ? "" : media.getTitle();
        if (transaction != null) {
            lastTransaction = transaction;
        }
        s.startProjection(task.device, url, title, media.getMediaId(), 0, session.getUrlType(),
                media.getVideoResolution() == null ? "" : media.getVideoResolution());
        ProjectionTransaction current = s.getTransaction();
        current.setDevice(task.device);
        current.getExtras().put("enhance_type", String.valueOf(task.enhanceType));
        current.getExtras().put("enhance_channel", task.typeTag == null ? "" : task.typeTag);
        transaction = current;
    }
}
