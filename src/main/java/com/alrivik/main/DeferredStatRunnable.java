package com.alrivik.main;

import com.alrivik.business.stat.StatAgent;

/**
 * Posted 15 s after the licence is accepted: writes out the stat records gathered during the
 * start, once the stat service has been initialised.
 */
public final class DeferredStatRunnable implements Runnable {

    @Override
    public final void run() {
        if (StatAgent.isInitialized()) {
            StatAgent.flush();
        }
    }
}
