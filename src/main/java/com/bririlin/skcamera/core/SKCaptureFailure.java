/*
 * Checked exception for a failed capture that carries an int reason code beside its message.
 * getReason returns the code given at construction unless $surgeonFlag takes id "1", in which case
 * surgeon$dispatch supplies it.
 */
package com.bririlin.skcamera.core;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * @classname: {@link com.bririlin.skcamera.core.SKCaptureFailure}
 * @description 抓拍失败的错误
 * <p>
 */

public class SKCaptureFailure extends Exception {
    private static transient ISurgeon $surgeonFlag;
    private final int mReason;

    public SKCaptureFailure(int reason, String message) {
        super(message);
        this.mReason = reason;
    }

    public int getReason() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return mReason;
    }
}
