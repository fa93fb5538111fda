/*
 * A HashMap of stat parameters for one paper capture, filled at construction with the paper tab
 * id, a fixed "multiple" value of "1", the page count read once from the controller's paper view
 * model, and the capture mode's name.
 */
package com.alrivik.feature.study.main.testpaper;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

import java.util.HashMap;

class TestPaperTabManager$1 extends HashMap<String, String> {
    final PaperFlowController manager;

    final CAPTURE_MODE captureMode;

    TestPaperTabManager$1(final PaperFlowController controller, final CAPTURE_MODE captureMode) {
        manager = controller;
        this.captureMode = captureMode;
        put("biz", CameraSubTabID.PAPER.getUniqueTabId());
        put("multiple", "1");
        put("count", String.valueOf(PaperFlowController.getPaperViewModel(manager).getPageCount()));
        put("cpt_mode", captureMode.getName());
    }
}
