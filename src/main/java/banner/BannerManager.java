package banner;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.view.BannerListener;
import com.alrivik.feature.webwindow.view.BasePopupBanner;
import com.alrivik.feature.webwindow.view.PopupBannerBase;
import com.alrivik.feature.webwindow.view.ToolBarPopBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the pop banners of a web window over its page, at most one per window, each built from a
 * {@link PopupBannerBase} config (the toolbox bubble is a toolbar pop banner with its text). A new
 * banner replaces the one on show. Each banner goes away by itself once its display time is over;
 * a display time of 0 or less keeps it until it is closed or removed.
 */
public final class BannerManager {

    /** Duration of the grow animation of an animated pop banner, in milliseconds. */
    private static final long SHOW_DURATION = 200L;

    private static final BannerManager INSTANCE = new BannerManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The banner on show in each window, with its pending timeout. */
    private final Map<WebWindow, Shown> shown = new WeakHashMap<>();

    private static final class Shown {
        final View view;
        Runnable timeout;

        Shown(View view) {
            this.view = view;
        }
    }

    private BannerManager() {
    }

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the pop banner the config builds over the window's page for {@code durationMs}; the
     * listener hears it attach and show, and its timeout before it goes away. False when there is
     * no window or config, or the config builds no banner.
     */
    public boolean showPopupBanner(WebWindow window, long durationMs, boolean animated, PopupBannerBase config,
                                   BannerListener listener) {
        if (window == null || config == null) {
            return false;
        }
        BasePopupBanner banner = config.createBanner(window.getContext());
        if (banner == null) {
            return false;
        }
        removeBanner(window);
        banner.setPopupsClick(listener);
        window.addBannerView(banner);
        Shown entry = new Shown(banner);
        synchronized (this) {
            shown.put(window, entry);
        }
        if (listener != null) {
            listener.onAttach();
        }
        if (animated) {
            banner.growIn(SHOW_DURATION);
        }
        if (listener != null) {
            listener.onShow();
        }
        scheduleTimeout(window, entry, durationMs, () -> {
            if (listener != null) {
                listener.onTimeout();
            }
            banner.dismiss();
        });
        return true;
    }

    /**
     * Shows the toolbox bubble over the window's page for {@code durationMs}: a toolbar pop banner
     * with the text as its title (the pop banner has no place for the icon, so {@code iconName} is
     * not drawn). False when there is no window or no text.
     */
    public boolean showIconBanner(WebWindow window, String text, String iconName, long durationMs, boolean animated) {
        if (window == null || TextUtils.isEmpty(text)) {
            return false;
        }
        ToolBarPopBanner.ToolBarPopBannerConfig config = new ToolBarPopBanner.ToolBarPopBannerConfig();
        config.title = text;
        return showPopupBanner(window, durationMs, animated, config, null);
    }

    /** Takes the window's banner away, if it shows one. */
    public void removeBanner(WebWindow window) {
        if (window == null) {
            return;
        }
        Shown entry;
        synchronized (this) {
            entry = shown.remove(window);
        }
        if (entry == null) {
            return;
        }
        if (entry.timeout != null) {
            mainHandler.removeCallbacks(entry.timeout);
        }
        if (entry.view instanceof BasePopupBanner) {
            ((BasePopupBanner) entry.view).dismiss();
        }
    }

    /** Takes the banners of every window away. */
    public void clearBanners() {
        List<WebWindow> windows;
        synchronized (this) {
            windows = new ArrayList<>(shown.keySet());
        }
        for (WebWindow window : windows) {
            removeBanner(window);
        }
    }

    private void scheduleTimeout(WebWindow window, Shown entry, long durationMs, Runnable end) {
        if (durationMs <= 0) {
            return;
        }
        entry.timeout = () -> {
            synchronized (BannerManager.this) {
                // A banner that was replaced or removed meanwhile is left alone.
                if (shown.get(window) != entry) {
                    return;
                }
                shown.remove(window);
            }
            end.run();
        };
        mainHandler.postDelayed(entry.timeout, durationMs);
    }
}
