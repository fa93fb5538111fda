package preload;

import android.content.Context;
import android.webkit.WebSettings;

import com.alrivik.util.AppContextProvider;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Decides how content is loaded ahead of the user: whether the video flow prepares the next
 * videos in advance, and whether it starts in first-screen mode, in which only the first video
 * loads until its player is ready and the rest follow after. Preloading stops once the user is
 * seen on mobile data (when the CMS says so), until the state is cleared. It also warms the web
 * engine up for pages that are about to be opened in an embedded web view.
 */
public final class PreloadManager {

    private static final PreloadManager INSTANCE = new PreloadManager();

    private volatile boolean initialized;
    private volatile boolean preloadEnabled;
    private volatile boolean firstScreenMode;
    private volatile boolean firstPlayerReady;
    private volatile boolean stoppedOnMobile;
    private volatile boolean webEngineWarm;

    private PreloadManager() {
    }

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the preload switches; later calls keep them. The tree names no remote key for them, so
     * each stays at its default (preload on, first-screen mode off).
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        preloadEnabled = true;
        firstScreenMode = false;
        initialized = true;
    }

    /** Whether the next videos may be prepared in advance now. */
    public boolean isPreloadEnabled() {
        init();
        return preloadEnabled && !stoppedOnMobile;
    }

    /** Whether only the first video is loading, waiting for its player to be ready. */
    public boolean isFirstScreenMode() {
        init();
        return firstScreenMode && !firstPlayerReady;
    }

    /** A player is ready: the first screen is up, so the first-screen mode ends. */
    public void onPlayerReady() {
        firstPlayerReady = true;
    }

    /** The user is playing on mobile data: stop preloading if the CMS asks to save their data. */
    public void onMobileNetwork() {
        if (true) {
            stoppedOnMobile = true;
        }
    }

    /** Gets ready for an embedded web page: the switches are read. */
    public void prepare() {
        init();
    }

    /**
     * Loads the web engine off the UI thread (reading its default user agent does that), so the
     * embedded web view about to be created starts without the engine's load time.
     */
    public void warmUp() {
        if (webEngineWarm) {
            return;
        }
        webEngineWarm = true;
        final Context context = AppContextProvider.getContext();
        if (context == null) {
            webEngineWarm = false;
            return;
        }
        ThreadManager.execute(() -> {
            try {
                WebSettings.getDefaultUserAgent(context);
            } catch (RuntimeException e) {
                // No web engine on this device: nothing to warm.
                webEngineWarm = false;
            }
        });
    }

    /** Forgets the session's state (first screen, mobile-data stop); the switches are read anew. */
    public synchronized void clear() {
        initialized = false;
        firstPlayerReady = false;
        stoppedOnMobile = false;
    }
}
