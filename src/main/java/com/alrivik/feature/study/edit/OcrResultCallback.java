/*
 * Callback that ignores the received value; its body only reads the idle state constant into a
 * local variable.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;

public final class OcrResultCallback implements ValueCallback2 {

    @Override
    public final void onReceiveValue(Object data) {
        int stateIdle = ScanTabOcrJsEventHelper.STATE_IDLE;
    }
}
