package banner;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.view.BasePopupBanner;
import com.alrivik.feature.webwindow.view.PopBannerClickListener;
import com.alrivik.feature.webwindow.view.PopupBannerBase;

/**
 * Shows the pop banners of the web windows (guides, upgrade notices) one at a time above the
 * toolbar, and knows whether a URL security tip holds that place: while one is on show, no banner
 * is shown. A new banner replaces the one on show.
 */
public final class ScamBannerController {
    private static final long SHOW_DURATION = 200L;

    private static final ScamBannerController INSTANCE = new ScamBannerController();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BasePopupBanner currentBanner;
    private Runnable pendingShow;
    private boolean securityTipShowing;

    private ScamBannerController() {
    }

    public static ScamBannerController getInstance() {
        return INSTANCE;
    }

    /** Whether a URL security tip (warning toast or popup) is on show. */
    public synchronized void setShowing(boolean showing) {
        securityTipShowing = showing;
    }

    /** Drops a banner waiting for its delay and dismisses the one on show. */
    public synchronized void dismiss() {
        cancelPending();
        if (currentBanner != null) {
            currentBanner.dismiss();
            currentBanner = null;
        }
    }

    /** Shows the banner over the web page of a web window after delayMs. */
    public void showOnWebWindow(WebWindow window, long delayMs, boolean animated, PopupBannerBase config,
                                PopBannerClickListener listener) {
        if (window == null || config == null) {
            return;
        }
        schedule(delayMs, () -> {
            BasePopupBanner banner = createBanner(window.getContext(), config, listener);
            if (banner == null) {
                return;
            }
            window.addBannerView(banner);
            onShown(banner, animated, listener);
        });
    }

    /** Shows the banner at the bottom of a search result window after delayMs. */
    public void showOnSearchWindow(BaseSearchWebWindow window, long delayMs, boolean animated, PopupBannerBase config,
                                   PopBannerClickListener listener) {
        if (window == null || config == null) {
            return;
        }
        schedule(delayMs, () -> {
            BasePopupBanner banner = createBanner(window.getContext(), config, listener);
            if (banner == null) {
                return;
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            window.addLayer(banner, lp);
            onShown(banner, animated, listener);
        });
    }

    /** Replaces any banner waiting or on show; nothing is shown while a security tip is. */
    private synchronized void schedule(long delayMs, Runnable show) {
        if (securityTipShowing) {
            return;
        }
        dismiss();
        pendingShow = () -> {
            synchronized (ScamBannerController.this) {
                pendingShow = null;
                if (securityTipShowing) {
                    return;
                }
            }
            show.run();
        };
        mainHandler.postDelayed(pendingShow, Math.max(0L, delayMs));
    }

    private BasePopupBanner createBanner(android.content.Context context, PopupBannerBase config,
                                         PopBannerClickListener listener) {
        BasePopupBanner banner = config.createBanner(context);
        if (banner != null) {
            banner.setCallback(listener);
        }
        return banner;
    }

    /** Animated banners grow from their pivot, as they shrink into it on dismiss. */
    private void onShown(BasePopupBanner banner, boolean animated, PopBannerClickListener listener) {
        synchronized (this) {
            currentBanner = banner;
        }
        if (animated) {
            banner.growIn(SHOW_DURATION);
        }
        if (listener != null) {
            listener.onShow();
        }
    }

    private void cancelPending() {
        if (pendingShow != null) {
            mainHandler.removeCallbacks(pendingShow);
            pendingShow = null;
        }
    }
}
