package toolboxsniff;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressBarSettings;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;

/**
 * Tells whether the toolbox tips (the sniff guide, the toolbox bubble) can appear on a window, and
 * gives the bubble's text and display time. The tips hang on the smart toolbox button, which the
 * address bar shows only in display modes 3 and 5, so only http pages of web or search-web windows
 * in those modes qualify.
 *
 * <p>The tree names no remote key for the bubble's text, so it stays empty (no bubble is shown)
 * until one is set; the display time is the 5 s the toolbox banners use.
 */
public final class ToolboxSniffChecker {

    /** Display time of the toolbox bubble, in milliseconds. */
    private static final long BUBBLE_DURATION = 5000L;

    private static final ToolboxSniffChecker INSTANCE = new ToolboxSniffChecker();

    private ToolboxSniffChecker() {
    }

    public static ToolboxSniffChecker getInstance() {
        return INSTANCE;
    }

    /** Whether the window shows the smart toolbox button over an http page. */
    public boolean isSupported(AbsWindow window) {
        if (!(window instanceof WebWindow) && !(window instanceof BaseSearchWebWindow)) {
            return false;
        }
        if (window instanceof WebWindow && ((WebWindow) window).isInHomePage()) {
            return false;
        }
        if (!URLUtil.isHttpUrl(window.getUrl())) {
            return false;
        }
        int mode = AddressBarSettings.getDisplayMode();
        return mode == 3 || mode == 5;
    }

    /** Whether a toolbox tip may be shown on the window now. */
    public boolean canShow(AbsWindow window) {
        return isSupported(window);
    }

    /** The bubble's text; empty while none is configured. */
    public String getBubbleText() {
        return "";
    }

    public long getBubbleDuration() {
        return BUBBLE_DURATION;
    }
}
