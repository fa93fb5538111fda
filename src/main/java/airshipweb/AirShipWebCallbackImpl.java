package airshipweb;

import com.uc.compass.export.view.ICompassWebView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager;

/**
 * What an airship content web view asks of the window it stands in: whether that window is the
 * one in front, and it is told the web view it got once created.
 */
public class AirShipWebCallbackImpl {
    private final AbsWindow window;
    private final WindowManager windowManager;
    private ICompassWebView compassWebView;

    public AirShipWebCallbackImpl(AbsWindow window, WindowManager windowManager) {
        this.window = window;
        this.windowManager = windowManager;
    }

    public boolean isCurrentWindow() {
        return windowManager == null || windowManager.getTopWindow() == window;
    }

    public void onCompassWebViewCreated(ICompassWebView webView) {
        compassWebView = webView;
    }

    public ICompassWebView getCompassWebView() {
        return compassWebView;
    }
}
