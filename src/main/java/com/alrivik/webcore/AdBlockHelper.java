package com.alrivik.webcore;

import corecmd.AdBlockDelegate;

/**
 * Holds the ad-block delegate that was applied to the web core; applying another replaces it.
 */
public class AdBlockHelper {

    static class SingletonHolder {
        private static final AdBlockHelper INSTANCE = new AdBlockHelper();

        static AdBlockHelper getInstance() {
            return INSTANCE;
        }
    }

    private AdBlockDelegate appliedDelegate;

    /** A null delegate is ignored. */
    public synchronized void apply(AdBlockDelegate delegate) {
        if (delegate != null) {
            appliedDelegate = delegate;
        }
    }
}
