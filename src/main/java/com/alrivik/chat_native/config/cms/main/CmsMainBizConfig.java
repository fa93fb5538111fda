/*
 * Holds a singleton INSTANCE and builds the CMS instruction config for the default camera
 * instruction.
 */
package com.alrivik.chat_native.config.cms.main;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import cms.CmsInstructionConfig;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

/**
 * 主模块cms配置
 */
public final class CmsMainBizConfig {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final CmsMainBizConfig INSTANCE = new CmsMainBizConfig();

    @NotNull
    private static final Lazy lazyInstruction = LazyKt.lazy(new InstructionInitializer());

    public static CmsInstructionConfig getCameraDefaultInstruction() {
        // When $surgeonFlag supports dispatch id "3", its result is returned instead of a new
        // config.
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (CmsInstructionConfig) $surgeonFlag.surgeon$dispatch("3", new Object[0]);
        }

        // A new config object is built on every call rather than cached. It is keyed by
        // cms_ai_camera_default_instruction and typed by CmsMainBizInstructionConfig.class.
        return new CmsInstructionConfig<>("cms_ai_camera_default_instruction", true, CmsMainBizInstructionConfig.class);
    }
}
