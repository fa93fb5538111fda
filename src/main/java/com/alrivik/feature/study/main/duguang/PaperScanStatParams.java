/*
 * Statistics map filled once, in the constructor, from the tab manager's state.
 */
package com.alrivik.feature.study.main.duguang;

import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

import java.util.HashMap;

class PaperScanStatParams extends HashMap<String, String> {

    final BasePaperScanTabManager tabManager;
    final boolean multipleShoot;
    final CAPTURE_MODE captureMode;

    PaperScanStatParams(BasePaperScanTabManager tabManager, boolean multipleShoot, CAPTURE_MODE mode) {
        this.tabManager = tabManager;
        this.multipleShoot = multipleShoot;
        this.captureMode = mode;
        put("biz", tabManager.mCameraSubTabId.getUniqueTabId());
        put("multiple", multipleShoot ? "1" : "0");
        put("count", String.valueOf(tabManager.mPaperScanningVModel.getImageCount()));
        put("cpt_mode", mode.getName());
        // Milliseconds since the last autofocus activation: an activation 1000 ms ago gives
        // "1000", and a stored time of 0 or less gives "-1".
        put("do_af_active", String.valueOf(BasePaperScanTabManager.getLastActiveTime(tabManager) > 0L ? (System.currentTimeMillis() - BasePaperScanTabManager.getLastActiveTime(tabManager)) : -1L));
    }
}
