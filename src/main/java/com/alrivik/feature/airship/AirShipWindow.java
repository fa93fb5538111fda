package com.alrivik.feature.airship;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrivik.feature.airship.widget.AirShipSlideBar;
import com.alrivik.feature.airship.widget.webview.AirShipContentWebView;
import com.alrivik.feature.airship.widget.webview.AirShipWebViewPresenter;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import util.DimenUtil;

import airshipweb.AirShipWebCallbackImpl;
import app.airship.util.AirShipUtils;
import mvp.Presenter;

/**
 * The airship window: a transparent window with a panel at its bottom (a handle strip above the
 * page) that shows the banner's web page at the banner's height. Back goes back in the page first;
 * the page can be taken to a full window of its own (gotoTop).
 */
public class AirShipWindow extends AbsWindow implements Contract.AirShipWindowView {

    private final AirShipBannerData bannerData;
    private final AirShipContentWebView contentView;
    private final AirShipContainer container;
    private Contract.AirShipWindowPresenter presenter;
    /** How far the panel is pulled open: 1 is fully open. The panel opens at once. */
    private float swipeFactor = 1.0F;

    public AirShipWindow(Context context, AirShipBannerData bannerData) {
        super(context);
        this.bannerData = bannerData;
        setWindowTransparent(true);
        contentView = new AirShipContentWebView(context);
        contentView.setRoundedCorners(true);
        contentView.setPresenter(new AirShipWebViewPresenter(context, contentView));
        container = new AirShipContainer(context, contentView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AirShipUtils.getPercentHeight(bannerData));
        lp.gravity = Gravity.BOTTOM;
        addLayer(container, lp);
        onThemeChanged();
    }

    /** Closes the window through its presenter, reporting why (for example "click_close"). */
    public static void closeWithReason(AirShipWindow window, String reason) {
        if (window != null && window.presenter != null) {
            window.presenter.close(reason);
        }
    }

    /**
     * The presenter is the window's callbacks; once it is set the page starts loading (the web
     * view then knows whether its window is the one in front).
     */
    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = (Contract.AirShipWindowPresenter) presenter;
        setWindowCallBacks(this.presenter);
        if (presenter instanceof AirShipWindowPresenter) {
            contentView.setWebCallback(new AirShipWebCallbackImpl(this, ((AirShipWindowPresenter) presenter).getWindowManager()));
        }
        WebWindowParams params = bannerData.getWebParams();
        if (params == null) {
            params = new WebWindowParams();
            params.tabId = bannerData.getUrl();
        }
        contentView.initWebView(params);
    }

    @Override
    public void onForeground() {
        contentView.onResume();
    }

    @Override
    public void onBackground() {
        contentView.onPause();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        container.onThemeChanged();
    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        contentView.onWindowStateChange(windowState);
        if (windowState == STATE_ON_DESTROY) {
            contentView.onDestroy();
        }
    }

    /** Goes back in the page; false when the page has nothing to go back to. */
    boolean goBack() {
        if (contentView.getWebView() != null && contentView.getWebView().canGoBack()) {
            contentView.getWebView().goBack();
            return true;
        }
        return false;
    }

    /** Takes the page out of the airship: the window closes and the callback gets the page's url. */
    public void gotoTop(AirShipResultCallback<String> callback) {
        String url = contentView.getUrl();
        closeWithReason(this, "goto_top");
        if (callback != null && url != null) {
            callback.onSuccess(url);
        }
    }

    public AirShipContainer getAirShipContainer() {
        return container;
    }

    public float getSwipeFactor() {
        return swipeFactor;
    }

    /** The window hosted inside the airship in place of a web page; this window hosts only pages. */
    public AbsWindow getInnerWindowFormContainer() {
        return null;
    }

    /** The bottom panel: the handle strip above the content view. */
    public static class AirShipContainer extends LinearLayout {
        private final AirShipSlideBar slideBar;
        private final View contentView;

        public AirShipContainer(Context context, View contentView) {
            super(context);
            setOrientation(VERTICAL);
            this.contentView = contentView;
            slideBar = new AirShipSlideBar(context);
            addView(slideBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20)));
            addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }

        public View getContentView() {
            return contentView;
        }

        void onThemeChanged() {
            slideBar.onThemeChanged();
            if (contentView instanceof AirShipContentWebView && ((AirShipContentWebView) contentView).getWebView() != null) {
                ((AirShipContentWebView) contentView).onThemeChanged();
            }
        }
    }
}
