/*
 * Shows a book store tab as a web page that is built on first selection, and routes touches on
 * page-reported rectangles through a touch-region interceptor registered with an ancestor
 * container. Scroll events from the web view update the interceptor's scroll offset and tell the
 * search service whether the page is scrolled. Selection, whether arriving as onSelected or
 * setSelectedState, builds the web view once, shows the search button, logs a show event and
 * attaches the interceptor. The top margin from setContentMarginTop goes both into the web view's
 * layout and into the interceptor's vertical offset.
 */
package com.alrivik.feature.readingcenter.novel.bookstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.uc.application.novel.user.NovelUserIdRepository;
import com.alrivik.business.stat.StatAgent;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.readingcenter.novel.browser.NovelBrowserView;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import touch.intercept.TouchInterceptProvider;
import touch.intercept.TouchRegionInterceptor;
import search.ISearchService;
import servicehub.ServiceHub;
import statlog.StatLogger;
import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

@SuppressLint({"ViewConstructor"})
public class BookStoreWebPage extends FrameLayout implements tabpage.BrowserPage, NovelTabView {
    protected final Context context;
    protected final NovelTabInfo tabInfo;
    // One interceptor instance lives for the page's lifetime; the same object is handed to every
    // container it is attached to and receives every rect update.
    protected final TouchRegionInterceptor touchInterceptor = new TouchRegionInterceptor();
    protected NovelBrowserView browserView;
    private int searchAlpha;
    protected TouchInterceptProvider touchContainer;
    protected boolean selected = false;
    // Guards the single creation of browserView; unlike selected it is never reset.
    protected boolean initialized;
    private String fromSource;
    protected int contentMarginTop;

    public BookStoreWebPage(Context context, NovelTabInfo tabInfo, boolean isActivatePage, String fromSource) {
        super(context);
        this.context = context;
        this.fromSource = fromSource;
        this.tabInfo = tabInfo;
    }

    @Override
    public void onPageCreate() {
    }

    // A null fromSource is sent as an empty string, and manual becomes "1" or "0".
    protected void sendSelectStat(boolean manual) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tab_name", tabInfo.getTitle());
        params.put("nl_from", fromSource == null ? "" : fromSource);
        params.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        params.put("manual", manual ? "1" : "0");
        StatAgent.onEvent(novelstat.NovelBookshelfTitle.BOOKSTORE_TAB_SHOW, params);
    }

    @Override
    public void updateClickableRects(int jsCallBackId, Map<String, Rect> rectsMap) {
        if (browserView == null) {
            return;
        }
        // Reports whose callback id differs from the current web view's are ignored, so rects from
        // another page never reach this interceptor.
        if (browserView.getWebView().getJsCallBackId() != jsCallBackId) {
            return;
        }
        // Returning here before attaching means an empty report does not hook the interceptor into
        // a container.
        if (rectsMap == null || rectsMap.isEmpty()) {
            return;
        }
        // The interceptor is attached before the rects are stored, so the container already holds
        // it when the new regions are set.
        attachTouchInterceptor();
        for (Map.Entry<String, Rect> entry : rectsMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            Rect rect = entry.getValue();
            if (rect == null) {
                continue;
            }
            touchInterceptor.setRect(entry.getKey(), rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    protected void attachTouchInterceptor() {
        // The outermost matching ancestor wins.
        ViewParent parent = getParent();
        // When no ancestor matches, touchContainer keeps whatever value it had before.
        while (parent != null) {
            if (parent instanceof TouchInterceptProvider) {
                touchContainer = (TouchInterceptProvider) parent;
            }
            parent = parent.getParent();
        }
        if (touchContainer != null) {
            touchContainer.setTouchInterceptImpl(touchInterceptor);
        }
    }

    protected void initWebView() {
        String url = novel.tips.NovelUrlBuilder.buildNovelUrl(tabInfo.getPage(), false);
        browserView = new NovelBrowserView(context, url);
        browserView.setBrowserClient(new UCClient() {
        });
        browserView.initView(false, false);
        // Page scroll x and y become the interceptor's offset, keeping page-coordinate rects
        // aligned with touches; the search service sees scrolled only when y is above zero, so y =
        // 0 reports false and y = 40 reports true.
        browserView.getWebView().addScrollListener((webView, x, y, oldX, oldY) -> {
            touchInterceptor.setOffset(x, y);
            setSearchAlpha(y);
            searchAlpha = y;
            ServiceHub.get(ISearchService.class).onPageScrolled(searchAlpha > 0);
        });
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The margin is read once here; later changes go through setContentMarginTop.
        lp.topMargin = contentMarginTop;
        addView(browserView, lp);
        // The URL is loaded only after the view is added to this layout.
        browserView.loadUrl(url);
    }

    // Empty hook called with each scroll y; subclasses override it.
    protected void setSearchAlpha(int y) {
    }

    protected void attachInterceptorDelayed() {
        if (touchContainer != null) {
            touchContainer.setTouchInterceptImpl(touchInterceptor);
        } else {
            // With no known container, the ancestor walk is posted to the UI thread so it runs
            // later rather than in the current call.
            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                @Override
                public void run() {
                    attachTouchInterceptor();
                }
            });
        }
    }

    @Override
    public boolean getSelectedState() {
        return selected;
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return tabInfo;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPageEvent(String key, List args) {
    }

    @Override
    public void onUnselected() {
        selected = false;
        // Leaving the tab resets the search service's scrolled state to false.
        ServiceHub.get(ISearchService.class).onPageScrolled(false);
    }

    @Override
    public void onPageDestroy() {
        // Destroys only a web view that was created; the field is not cleared afterwards.
        if (browserView != null) {
            browserView.destroy();
        }
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void scrollToTop() {
        if (browserView != null) {
            // Every view in the chain must exist, and nothing happens while a refresh is already
            // running.
            if (browserView.getWebView() != null
                    && browserView.getWebView().getBrowserWebView() != null
                    && browserView.getWebView().getBrowserWebView().getCoreView() != null
                    && browserView.getRefreshLayout() != null && !browserView.getRefreshLayout().isRefreshing()
            ) {
                // The refresh layout, the web view wrapper and its core view are each scrolled to
                // the origin before a refresh is started.
                browserView.getRefreshLayout().scrollTo(0, 0);
                browserView.getWebView().scrollTo(0, 0);
                browserView.getWebView().getBrowserWebView().getCoreView().scrollTo(0, 0);
                browserView.getRefreshLayout().autoRefresh();
            }
        }
    }

    @Override
    public void onSelected(boolean manual) {
        selected = true;
        // The first selection creates and loads the web view; later selections reuse it.
        if (!initialized) {
            initWebView();
            initialized = true;
        }
        ServiceHub.get(ISearchService.class).setSearchButtonVisible(true);
        sendSelectStat(manual);
        // Runs after initWebView so the interceptor is attached once the web view exists.
        attachInterceptorDelayed();
        StatLogger.log("BookStore", tabInfo.getTag());
    }

    @Override
    public void onPageStop() {
    }

    // As a tab of the book store tab page: selection, the rects the page script reports, and the
    // page lifecycle come in under the tab view's names.
    @Override
    public void setSelectedState(boolean selected) {
        if (selected) {
            onSelected(false);
        } else {
            onUnselected();
        }
    }

    @Override
    public void updateRects(int jsCallBackId, Map<String, Rect> rects) {
        updateClickableRects(jsCallBackId, rects);
    }

    @Override
    public void updateSectionRects(String id, List<RectF> rects) {
    }

    /** Scrolls back to the top and refreshes the page, as scrollToTop does. */
    @Override
    public void refresh() {
        scrollToTop();
    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void onPageHide() {
    }

    @Override
    public void onPageResume2() {
        // Only delegates to onPageShow, which does nothing here.
        onPageShow();
    }

    @Override
    public void setContentMarginTop(int marginTop) {
        contentMarginTop = marginTop;
        if (browserView != null) {
            // Updates the web view's existing layout params and reassigns them so the new margin
            // takes effect.
            MarginLayoutParams layoutParams = (MarginLayoutParams) browserView.getLayoutParams();
            layoutParams.topMargin = contentMarginTop;
            browserView.setLayoutParams(layoutParams);
        }
        if (touchInterceptor != null) {
            // The interceptor's vertical offset equals the top margin, so it shifts the page's
            // rects down by the same amount as the web view is shifted.
            touchInterceptor.setVerticalOffset(marginTop);
        }
    }
}
