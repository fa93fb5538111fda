/*
 * Handles an OCR result by showing an error toast on the UI thread for an invalid one. The toast
 * needs three conditions: the owning helper is not suppressed, the remote switch
 * camera_scan_tab_error_toast_enable reads "1", and the text is not the marker below. Showing the
 * toast also sets the helper's suppressed flag, so later invalid results show nothing while that
 * flag stays set.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.thread.ThreadManager;

public final class OcrResultCallback2 implements ValueCallback2 {
    public final ScanTabOcrJsEventHelper.OcrHelperRef owner;

    public OcrResultCallback2(ScanTabOcrJsEventHelper.OcrHelperRef owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        BaseTabOcrManager.OcrResult ocrResult = (BaseTabOcrManager.OcrResult) obj;
        ScanTabOcrJsEventHelper.OcrHelperRef ownerRef = this.owner;
        ownerRef.getClass();
        if (!ocrResult.valid) {
            if (!ScanTabOcrJsEventHelper.isSuppressed(ownerRef.helper) && "1".equals(CMSService.getInstance().getParamConfig("camera_scan_tab_error_toast_enable", "1"))) {
                String str = "UpdateResultDataNode_0";
                // An invalid result carrying exactly this text shows no toast and leaves the
                // suppressed flag unchanged.
                if (!str.equals(ocrResult.text)) {
                    ThreadManager.runOnUiThread(new ShowOcrErrorToastTask());
                    ScanTabOcrJsEventHelper.setSuppressed(ownerRef.helper, true);
                }
            }
        }
    }
}
