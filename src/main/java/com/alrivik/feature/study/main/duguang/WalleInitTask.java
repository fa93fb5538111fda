/*
 * Runnable that initialises "walle" for the current module name, passing null as the last
 * argument.
 */
package com.alrivik.feature.study.main.duguang;

import appenv.AppEnvironment;

public final class WalleInitTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        AppEnvironment.initModule(AppEnvironment.getModuleName(), "walle", null);
    }
}
