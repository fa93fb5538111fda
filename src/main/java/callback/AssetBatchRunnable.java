package callback;

import com.uc.compass.export.view.ICompassWebView;

/**
 * Gives the compass web view's current client each time it is needed, so a callback wrapper
 * made before the client is set still reaches it.
 */
public interface AssetBatchRunnable {

    ICompassWebView.IClient getClient();
}
