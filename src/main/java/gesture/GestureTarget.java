package gesture;

import android.view.MotionEvent;
import android.view.View;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.WebPageLayer;
import com.alrivik.feature.webwindow.WebGestureDetector;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * Gesture target of a search result window: the focused web view is the content, the page's
 * address bar is the top bar from which vertical swipes start, and the whole page is a drag zone.
 * Back follows the search presenter's history, forward the focused web view's.
 */
public class GestureTarget implements WebGestureDetector.GestureTarget {

    private final BaseSearchWebWindow window;

    public GestureTarget(BaseSearchWebWindow window) {
        this.window = window;
    }

    @Override
    public void addIndicatorLayer(View view) {
        WebPageLayer layer = window.getWebPageLayer();
        if (layer != null) {
            layer.addLayerView(view);
        }
    }

    /** A page that is scrolling sideways itself (a carousel, a table) keeps horizontal swipes. */
    @Override
    public boolean isContentScrollable() {
        WebViewWrapper webView = window.getFocusWebViewWrapper();
        return webView != null && webView.isConsumingHorizontalScroll();
    }

    @Override
    public View getTopBarView() {
        WebPageLayer layer = window.getWebPageLayer();
        return layer != null ? layer.getAddressBar() : null;
    }

    @Override
    public boolean isTouchInDragZone(float x, float y) {
        return true;
    }

    /** The page is at its top edge, so a downward drag belongs to the window, not the page. */
    @Override
    public boolean isContentAtEdge() {
        WebViewWrapper webView = window.getFocusWebViewWrapper();
        return webView == null || webView.getPageScrollY() <= 0;
    }

    @Override
    public int getTopOffset() {
        return 0;
    }

    @Override
    public boolean canGoBack() {
        return window.getPresenter() != null && window.getPresenter().canGoBackPage();
    }

    @Override
    public boolean canGoForward() {
        return window.getFocusWebViewWrapper() != null && window.canGoForward();
    }

    @Override
    public View getContentView() {
        return window.getFocusWebViewWrapper();
    }

    @Override
    public void superDispatchTouchEvent(MotionEvent event) {
        WebPageLayer layer = window.getWebPageLayer();
        if (layer != null) {
            layer.dispatchTouchEventDirect(event);
        }
    }
}
