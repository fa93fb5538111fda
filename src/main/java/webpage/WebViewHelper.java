package webpage;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Web windows whose web view does not show the page asked for: a web window on the search error
 * page (the page told it so through the JS API). Their page is the web view's original url; the
 * error page's own title is not the page's, so none is given and the saved file is named after
 * the url.
 */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    public static boolean isSpecialWindow(AbsWindow window) {
        return window instanceof WebWindow && ((WebWindow) window).isSearchErrPage();
    }

    public static String getSpecialTitle() {
        return "";
    }
}
