package compass;

import com.alrivik.feature.webwindow.WebWindowParams;

/**
 * A request from a page's JS to open a compass app window, sent with MSG_OPEN_COMPASS_APP_FROM_JS:
 * the window to open, whether the push is animated (on unless the page says otherwise) and the JS
 * caller's result handler that goes with the request.
 */
public class CompassOpenParams {
    public WebWindowParams windowParams;
    public boolean animation = true;
    public Object resultCallback;
}
