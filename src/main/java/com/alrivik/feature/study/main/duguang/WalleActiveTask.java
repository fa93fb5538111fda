/*
 * Runnable that reports the Walle active stat, with active true, for the current module name.
 */
package com.alrivik.feature.study.main.duguang;

import appenv.AppEnvironment;

public final class WalleActiveTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        WalleStatReporter.reportActiveStat(AppEnvironment.getModuleName(), true);
    }
}
