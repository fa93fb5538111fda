/*
 * Builds a new PaperScanTab for the context using the removeAnswerConfig preset held by
 * PaperScanTab.
 */
package com.alrivik.feature.study.main.tab;

import study.paper.PaperScanTab;

public final class RemoveAnswerTabProvider implements TabManagerFactoryHolder.TabManagerFactory {
    @Override
    public final CameraTabManager create(CameraTabContext cameraTabContext) {
        return new PaperScanTab(cameraTabContext, PaperScanTab.removeAnswerConfig);
    }
}
