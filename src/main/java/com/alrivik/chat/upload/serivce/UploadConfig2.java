package com.alrivik.chat.upload.serivce;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;

import util.StringUtils2;

import org.jetbrains.annotations.NotNull;

/**
 * Reads upload tuning values from CMSService remote parameters through the singleton INSTANCE.
 * Each getter fetches its key on every call and stores nothing itself. It parses the value with
 * StringUtils2.parseInt, whose second argument is the fallback. Each getter hands the call to the
 * hook $surgeonFlag when InstrumentAPI.support accepts its key.
 */
public final class UploadConfig2 {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final UploadConfig2 INSTANCE = new UploadConfig2();

    public final int getConcurrencyTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            // The Integer is unboxed to int, so a null returned by the hook throws
            // NullPointerException.
            return (Integer) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // The string default "100" and the fallback 100 agree, so a missing key and an unparsable
        // value both give 100.
        return StringUtils2.parseInt(CMSService.getInstance().getParamConfig("cd_chat_file_upload_concurrency_time", "100"), 100);
    }

    public final int getReviewLoopCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Both defaults are 0, so without a configured value this returns 0.
        return StringUtils2.parseInt(CMSService.getInstance().getParamConfig("cd_chat_file_upload_review_loop_count", "0"), 0);
    }

    public final int getReviewRetryTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return StringUtils2.parseInt(CMSService.getInstance().getParamConfig("cd_chat_file_upload_review_retry_time", "3"), 3);
    }

    public final int getMultiPartSizeKb() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Integer) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // The CMS default is null, so a missing key relies on the parseInt fallback alone and
        // gives 4096.
        return StringUtils2.parseInt(CMSService.getInstance().getParamConfig("cd_chat_file_upload_multi_part_size_kb", null), 4096);
    }

    public final int getMultiPartThresholdKb() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Integer) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // As with the part size, a null CMS default leaves the fallback -1 for a missing or
        // unparsable key.
        return StringUtils2.parseInt(CMSService.getInstance().getParamConfig("cd_chat_file_upload_multi_part_threshold_kb", null), -1);
    }
}
