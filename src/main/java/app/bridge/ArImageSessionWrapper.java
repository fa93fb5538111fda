package app.bridge;

import service.ScanSnifferProvider;
import session.ImageSession;
import session.ImageSessionListener;

public class ArImageSessionWrapper implements ScanSnifferProvider {

    /**
     * Each wrapper owns one ImageSession, created with it and never replaced; every method
     * forwards to it.
     */
    private final ImageSession delegate = new ImageSession();

    public boolean isReady() {
        return delegate.isReady();
    }

    public void setSource(String source) {
        delegate.setSource(source);
    }

    public void setListener(ImageSessionListener listener) {
        delegate.setListener(listener);
    }
}
