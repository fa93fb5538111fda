/*
 * Stand-in for the pay SDK (com.uc.browser.paysdk), a billing service that no public registry
 * serves. This build has no pay channel: no pay service is registered, no pay info is made, and
 * every payment ends unpaid.
 */
package com.uc.browser.paysdk;

/** The pay services by type; this build registers none, so every lookup is null. */
public class PayServiceRegistry {
    private static final PayServiceRegistry sInstance = new PayServiceRegistry();

    public static PayServiceRegistry getInstance() {
        return sInstance;
    }

    public <T> T getService(Class<T> type) {
        return null;
    }
}
