/*
 * A Runnable that calls AppEnvironment.load with the application context, the name "walle" and a
 * null third argument.
 */
package com.alrivik.feature.study.main.testpaper;

import environment.AppEnvironment;

public final class WalleSetupRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        AppEnvironment.load(AppEnvironment.getContext(), "walle", null);
    }
}
