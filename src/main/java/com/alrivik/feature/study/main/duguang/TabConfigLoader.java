/*
 * Runnable that applies the detector config from the manager's tab config through the static
 * applyWalleConfig. The config is read when run() executes, not when the runnable is created.
 */
package com.alrivik.feature.study.main.duguang;

public final class TabConfigLoader implements Runnable {
    public final BasePaperScanTabManager manager;

    public TabConfigLoader(BasePaperScanTabManager tabManager) {
        this.manager = tabManager;
    }

    @Override
    public final void run() {
        BasePaperScanTabManager.applyWalleConfig(this.manager.mTabConfig.getDetectorConfig());
    }
}
