package com.alrivik.office;

/**
 * Runs once the document was handed to another app: the proxy has nothing left to show and
 * finishes without an animation.
 */
public final class DefaultOpenFallbackRunnable implements Runnable {

    public final OfficeProxy proxy;

    public DefaultOpenFallbackRunnable(OfficeProxy officeProxy) {
        proxy = officeProxy;
    }

    @Override
    public final void run() {
        if (!proxy.isFinishing()) {
            proxy.overridePendingTransition(0, 0);
            proxy.finish();
        }
    }
}
