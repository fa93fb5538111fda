/*
 * A stateless Runnable that, when run, calls WalleStatReporter.init with the application context
 * and true.
 */
package com.alrivik.feature.study.main.testpaper;

import com.alrivik.feature.study.main.duguang.WalleStatReporter;

import appenv.AppEnvironment;

public final class DuguangEnableRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        WalleStatReporter.init(AppEnvironment.getContext(), true);
    }
}
