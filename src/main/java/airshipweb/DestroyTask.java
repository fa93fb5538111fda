package airshipweb;

import com.alrivik.feature.airship.widget.webview.AirShipContentWebView;

/**
 * The (possibly delayed) release of an airship content web view: its session, then its presenter.
 */
public class DestroyTask implements Runnable {
    private final AirShipContentWebView view;

    public DestroyTask(AirShipContentWebView view) {
        this.view = view;
    }

    @Override
    public void run() {
        AirShipContentWebView.runOnDestroy(view);
    }
}
