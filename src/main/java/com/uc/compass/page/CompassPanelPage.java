/*
 * Wraps a CompassPanelView as a full-size page and forwards page calls to the page the panel
 * hosts. A private CompassLifecycle drives that hosted page, which is registered as its listener
 * at construction. show moves it to RESUME, the panel's exit and onPause move it to PAUSE, and
 * onCreate and onDestroy pass straight through. Resume and pause from the host are ignored while
 * the panel is hidden, so a closed panel is not resumed by its container. When the panel exits,
 * the container is asked to finish through the callback given to setPageCallback.
 */
package com.uc.compass.page;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.page.lifecycle.CompassLifecycle;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.model.CompassPanelInfo;
import com.uc.compass.router.panel.CompassPanelView;
import com.uc.compass.router.panel.IPanelListener;

import java.util.Map;

public class CompassPanelPage extends FrameLayout implements ICompassPage {
    private CompassPanelView panelView;
    protected ICompassPage.IPageCallback callback;
    private CompassPageInfo pageInfo;
    private CompassLifecycle lifecycle = new CompassLifecycle();

    public CompassPanelPage(@NonNull Context context, WebCompass.App app, @NonNull CompassPageInfo pageInfo) {
        // Loads the page's mUrlKey when no explicit load parameters are passed.
        this(context, app, pageInfo, new LoadUrlParams(pageInfo.mUrlKey));
    }

    public CompassPanelPage(@NonNull Context context, WebCompass.App app, @NonNull CompassPageInfo pageInfo, @NonNull LoadUrlParams params) {
        super(context);
        this.pageInfo = pageInfo;
        CompassPanelInfo panelInfo = pageInfo.mPanelInfo;
        // Extra parameters for the panel come from the panel info. Without panel info, the view
        // gets null.
        Map extra = panelInfo != null ? panelInfo.params : null;
        panelView = new CompassPanelView(context, app, params, extra);
        panelView.setListener(new IPanelListener() {
            // Pauses the hosted page before asking the container to finish. Returning true reports
            // the exit as handled. Without a callback, only the pause happens.
            @Override
            public boolean onExit() {
                lifecycle.update(CompassLifecycle.State.PAUSE);
                if (callback != null) {
                    callback.finishContainer();
                }
                return true;
            }
        });
        // The page returned at this moment is the one that receives every later lifecycle update
        // from this wrapper.
        lifecycle.addLifecycleListener(panelView.getCompassPage());
        addView(panelView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void scrollPanelTo(float y, long duration) {
        panelView.scrollPanelTo(y, duration);
    }

    public void show() {
        panelView.open();
        lifecycle.update(CompassLifecycle.State.RESUME);
    }

    /**
     * Unlike show, this sends no lifecycle update itself.
     */
    public void dismiss() {
        panelView.close();
    }

    @Override
    public void evaluateJavascript(String script) {
        // Each delegating method below looks up the hosted page and does nothing, or returns null,
        // when there is none.
        ICompassPage page = panelView.getCompassPage();
        if (page != null) {
            page.evaluateJavascript(script);
        }
    }

    @Override
    public void setPageCallback(IPageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setClient(IPageClient client) {
        ICompassPage page = panelView.getCompassPage();
        if (page != null) {
            page.setClient(client);
        }
    }

    @Override
    public CompassPageInfo getPageInfo() {
        return pageInfo;
    }

    @Override
    public String getUrl() {
        ICompassPage panelPage = panelView.getCompassPage();
        return panelPage != null ? panelPage.getUrl() : null;
    }

    @Override
    public void loadUrl(String url) {
        ICompassPage page = panelView.getCompassPage();
        if (page != null) {
            page.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(LoadUrlParams params) {
        ICompassPage page = panelView.getCompassPage();
        if (page != null) {
            page.loadUrl(params);
        }
    }

    @Override
    public ICompassWebView getWebView() {
        ICompassPage page = panelView.getCompassPage();
        return page != null ? page.getWebView() : null;
    }

    @Override
    public void injectT0JS(String js) {
        // The one-argument form passes true as the second flag.
        injectT0JS(js, true);
    }

    @Override
    public void injectT0JS(String js, boolean rubbish) {
        ICompassPage page = panelView.getCompassPage();
        if (page != null) {
            page.injectT0JS(js, rubbish);
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onHandleBackEvent() {

    }

    @Override
    public boolean onBackPressed() {
        // Back closes a showing panel and consumes the event. With the panel hidden, returning
        // false lets the host handle it.
        if (panelView.isPanelShowing()) {
            panelView.close();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        lifecycle.update(CompassLifecycle.State.CREATE);
    }

    @Override
    public void onResume() {
        // Forwarded only while the panel shows, matching show, which already sent RESUME when it
        // opened the panel.
        if (panelView.isPanelShowing()) {
            lifecycle.update(CompassLifecycle.State.RESUME);
        }
    }

    @Override
    public void onPause() {
        if (panelView.isPanelShowing()) {
            lifecycle.update(CompassLifecycle.State.PAUSE);
        }
    }

    @Override
    public void onDestroy() {
        lifecycle.update(CompassLifecycle.State.DESTROY);
    }

    @Override
    @Deprecated
    public void destroy() {
        ICompassPage page = panelView.getCompassPage();
        if (page != null) {
            page.destroy();
        }
    }

}
