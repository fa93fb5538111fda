package com.uc.compass.page;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.page.singlepage.UIMsg;

/**
 * The loading view of a compass page whose UI state loads with it: it covers the web area from
 * the start of a page load until the page finished loading or failed. Command -1 with the
 * parameter "enable" turns it on or off for the current load; resetState turns it back on.
 */
public class CompassWebLoadingViewHelper implements UIMsg.Command {

    /** The command that switches the loading view on or off ("enable"). */
    private static final int CMD_ENABLE = -1;

    private final UIMsg.Event eventHandler;
    private final FrameLayout view;
    private boolean enabled = true;
    private boolean loading;
    private ICompassWebView webView;

    public CompassWebLoadingViewHelper(Context context, UIMsg.Event eventHandler) {
        this.eventHandler = eventHandler;
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.WHITE);
        // The loading view swallows touches so the half-loaded page below is not used.
        view.setClickable(true);
        ProgressBar progress = new ProgressBar(context);
        view.addView(progress, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        view.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }

    /**
     * Whether the page has a top or bottom bar. Without bars the loading view reaches under the
     * status bar, so it keeps its spinner clear of it.
     */
    public void setHasBar(boolean hasBar) {
        view.setFitsSystemWindows(!hasBar);
    }

    /** The web view the page loads into; the loading view covers it while it loads. */
    public void setWebView(ICompassWebView webView) {
        this.webView = webView;
        updateVisibility();
    }

    /** A new load starts: the loading view is on again until a command turns it off. */
    public void resetState() {
        enabled = true;
        loading = false;
        updateVisibility();
    }

    public void onPageStart() {
        loading = true;
        updateVisibility();
    }

    public void onLoadFinish() {
        loading = false;
        updateVisibility();
    }

    /** A failed load shows the web view's error page, so the loading view goes away. */
    public void onReceivedError() {
        loading = false;
        updateVisibility();
    }

    @Override
    public void handleCommand(int command, UIMsg.Params params, UIMsg.Params extra) {
        if (command == CMD_ENABLE) {
            enabled = UIMsg.Params.fetch(params, "enable", Boolean.class, true);
            updateVisibility();
        }
    }

    public void destroy() {
        loading = false;
        webView = null;
        view.setVisibility(View.GONE);
        if (view.getParent() instanceof FrameLayout) {
            ((FrameLayout) view.getParent()).removeView(view);
        }
    }

    private void updateVisibility() {
        view.setVisibility(enabled && loading ? View.VISIBLE : View.GONE);
    }
}
