/*
 * Singleton that asks UnetManager to add a preconnection to the host from
 * UploadConfig3.getUploadHost, passing 1 as the second argument.
 */
package com.alrivik.feature.aichat;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.net.unet.impl.UnetManager;
import com.alrivik.chat.upload.serivce.UploadConfig3;

import org.jetbrains.annotations.NotNull;

public final class UploadPreconnector {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final UploadPreconnector INSTANCE = new UploadPreconnector();

    public final void preconnectUpload() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The host is read at call time, so a changed upload host is picked up on the next call.
        String uploadHost = UploadConfig3.INSTANCE.getUploadHost();
        UnetManager.getInstance().addPreconnection(uploadHost, 1);
    }
}
