package com.alrivik.startup.task;

import java.util.concurrent.atomic.AtomicBoolean;

/** Guards the one-time set-up of the upgrade service: the first caller that flips the flag does it. */
public final class InitUpgradeTask {

    /** Set once the upgrade service has been set up in this process. */
    public static final AtomicBoolean sHasInit = new AtomicBoolean(false);

    private InitUpgradeTask() {
    }
}
