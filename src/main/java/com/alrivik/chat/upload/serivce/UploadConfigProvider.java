/*
 * Reads upload tuning values from CMS parameters as ints, parsing each with its own fallback. Each
 * getter queries CMSService again on every call, and first yields to the static ISurgeon when that
 * ISurgeon supports the getter's key.
 */
package com.alrivik.chat.upload.serivce;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;

import org.jetbrains.annotations.NotNull;

import util.StringUtils2;

public final class UploadConfigProvider {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final UploadConfigProvider INSTANCE = new UploadConfigProvider();

    /**
     * 复审轮询最大次数
     */
    public final int getReviewLoopCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // The parameter default and the parse fallback are both 0.
        return StringUtils2.parseIntOrDefault(CMSService.getInstance().getParamConfig("cd_chat_file_upload_review_loop_count", "0"), 0);
    }

    /**
     * 轮询时间间隔
     */
    public final int getReviewRetryTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // The parameter default and the parse fallback are both 3.
        return StringUtils2.parseIntOrDefault(CMSService.getInstance().getParamConfig("cd_chat_file_upload_review_retry_time", "3"), 3);
    }

    /**
     * 并发上传文件数量
     */
    public final int getConcurrency() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Integer) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // Read from the key ending in concurrency_time, with 100 as both the parameter default and
        // the parse fallback.
        return StringUtils2.parseIntOrDefault(CMSService.getInstance().getParamConfig("cd_chat_file_upload_concurrency_time", "100"), 100);
    }

    /**
     * 多片上传阈值
     */
    public final int getMultiPartThresholdKb() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Integer) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // Passes null as the CMS default; -1 is the value given to parseIntOrDefault as its
        // fallback.
        return StringUtils2.parseIntOrDefault(CMSService.getInstance().getParamConfig("cd_chat_file_upload_multi_part_threshold_kb", null), -1);
    }

    /**
     * 分块大小，单位kb
     */
    public final int getMultiPartSizeKb() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Integer) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // Passes null as the CMS default. The 4096 fallback, in the kb unit noted above, means 4
        // MB parts.
        return StringUtils2.parseIntOrDefault(CMSService.getInstance().getParamConfig("cd_chat_file_upload_multi_part_size_kb", null), 4096);
    }
}
