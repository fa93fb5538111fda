/*
 * An upload task whose uploader comes from ServiceAccessor and is built from this task's
 * getAiChatId() and getBid() values. If the static surgeon handles key "4", its result is cast to
 * AiChatUploader and returned instead.
 */
package com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

import app.services.ServiceAccessor;

public final class AiChatUploadTask extends BaseUploadTask<AiChatUploadTask> {
    private static transient ISurgeon $surgeonFlag;

    @Override // com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.BaseUploadTask
    @NotNull
    public AiChatUploader<?, ?> createUploader() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (AiChatUploader) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // A new uploader is requested on each call, and nothing is cached here.
        return ServiceAccessor.getInstance().createUploader(getAiChatId(), getBid());
    }
}
