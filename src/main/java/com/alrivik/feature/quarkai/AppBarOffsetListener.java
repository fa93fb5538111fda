package com.alrivik.feature.quarkai;

/**
 * Runs off the UI thread when the user agrees in the new protocol dialog: stores the agreement
 * under the flag that {@link QuarkAiAuthorizeHelper#isAuthorized()} reads, as the old dialog's
 * YES does, so both flows see the user as authorized.
 */
public final class AppBarOffsetListener implements Runnable {

    @Override
    public void run() {
        QuarkAiAuthorizeHelper.setAuthorized();
    }
}
