/*
 * Asks UnetManager to add a preconnection to the host from AbsUploadStrategy.getApiUrlHost plus
 * "/api/photo/v3/img/bytes". The values 1 and false are passed through unchanged. This happens
 * unless $surgeonFlag takes the call under key "1".
 */
package app.upload5;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.net.unet.impl.UnetManager;
import com.alrivik.feature.study.edit.task.net.direct.upload.AbsUploadStrategy;

import kotlin.jvm.JvmStatic;

public final class UploadPreconnector {
    private static transient ISurgeon $surgeonFlag;

    @JvmStatic
    public static final void preconnect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[0]);
            return;
        }
        UnetManager.getInstance().addPreconnection(AbsUploadStrategy.getApiUrlHost() + "/api/photo/v3/img/bytes", 1, false);
    }
}
