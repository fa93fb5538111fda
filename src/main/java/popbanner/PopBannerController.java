package popbanner;

import android.content.Context;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.view.BannerListener;
import com.alrivik.feature.webwindow.view.BasePopupBanner;
import com.alrivik.feature.webwindow.view.PopBannerBuilder;
import com.alrivik.feature.webwindow.view.PopBannerClickListener;
import com.alrivik.feature.webwindow.view.PopupBannerBase;

import banner.BannerManager;

/**
 * Shows the pop banners and the toolbox bubble of web windows through {@link BannerManager}. The
 * banner's clicks and dismissal go to the caller's {@link PopBannerClickListener}, which also hears
 * when the banner shows.
 */
public final class PopBannerController {

    private static final PopBannerController INSTANCE = new PopBannerController();

    private PopBannerController() {
    }

    public static PopBannerController getInstance() {
        return INSTANCE;
    }

    /** Shows the banner the config builds over the window's page for {@code durationMs}. */
    public boolean showPopBanner(WebWindow window, long durationMs, boolean animated, PopupBannerBase config,
                                 PopBannerClickListener listener) {
        if (config == null) {
            return false;
        }
        return BannerManager.getInstance().showPopupBanner(window, durationMs, animated,
                new ListenedConfig(config, null, listener), toBannerListener(listener));
    }

    /** Same as the above for a banner made by a {@link PopBannerBuilder}. */
    public boolean showPopBanner(WebWindow window, long durationMs, boolean animated, PopBannerBuilder builder,
                                 PopBannerClickListener listener) {
        if (builder == null) {
            return false;
        }
        ListenedConfig config = new ListenedConfig(null, builder, listener);
        config.setCancelable(builder.cancelable);
        return BannerManager.getInstance().showPopupBanner(window, durationMs, animated, config, toBannerListener(listener));
    }

    /** Shows the toolbox bubble with the text over the window's page for {@code durationMs}. */
    public boolean showIconBubble(WebWindow window, String text, String iconName, long durationMs, boolean animated) {
        return BannerManager.getInstance().showIconBanner(window, text, iconName, durationMs, animated);
    }

    /** Takes the window's bubble away, if it shows one. */
    public void dismissBubble(WebWindow window) {
        BannerManager.getInstance().removeBanner(window);
    }

    /** Takes the pop banners of every window away. */
    public void dismissPopBanner() {
        BannerManager.getInstance().clearBanners();
    }

    private static BannerListener toBannerListener(PopBannerClickListener listener) {
        if (listener == null) {
            return null;
        }
        return new BannerListener() {
            @Override
            public void onShow() {
                listener.onShow();
            }
        };
    }

    /** Builds the banner from either config and hands its clicks to the listener. */
    private static final class ListenedConfig extends PopupBannerBase {
        private final PopupBannerBase config;
        private final PopBannerBuilder builder;
        private final PopBannerClickListener listener;

        ListenedConfig(PopupBannerBase config, PopBannerBuilder builder, PopBannerClickListener listener) {
            this.config = config;
            this.builder = builder;
            this.listener = listener;
        }

        @Override
        public BasePopupBanner createBanner(Context context) {
            BasePopupBanner banner = config != null ? config.createBanner(context) : builder.createBanner(context);
            if (banner != null && listener != null) {
                banner.setCallback(listener);
            }
            return banner;
        }
    }
}
