/*
 * Presents an ImageSession through the ScanSnifferProvider type by forwarding each readiness
 * check, source, listener and hint call unchanged to one session object.
 */
package app.bridge;

import arsession.SessionCallback;
import service.ScanSnifferProvider;
import session.ImageSession;

public class ArImageSessionWrapper implements ScanSnifferProvider {

    /**
     * Built with the wrapper and never reassigned, so every forwarded call acts on the same
     * session.
     */
    private final ImageSession delegate = new ImageSession();

    public boolean isReady() {
        return delegate.isReady();
    }

    public void setSource(String source) {
        delegate.setSource(source);
    }

    public void setListener(SessionCallback listener) {
        delegate.setListener(listener);
    }

    public void updateHint(String hint) {
        delegate.updateHint(hint);
    }
}
