/*
 * Supplies the CMS-backed loader for CmsMainBizInstructionConfig under the key
 * "cms_ai_camera_default_instruction".
 */
package com.alrivik.chat_native.config.cms.main;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import cmsconfig.CmsConfigLoader;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class CmsMainBizInstructionSource {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final CmsMainBizInstructionSource INSTANCE = new CmsMainBizInstructionSource();
    @NotNull
    private static final Lazy<CmsConfigLoader<CmsMainBizInstructionConfig>> lazyInstance = LazyKt.lazy(new InstructionConfigInitializer());

    /**
     * Unless the hook handles id "3", every call constructs and returns a new CmsConfigLoader, so
     * two calls never hand back the same loader object.
     */
    public static CmsConfigLoader<CmsMainBizInstructionConfig> getMainBizInstructionConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (CmsConfigLoader<CmsMainBizInstructionConfig>) surgeon.surgeon$dispatch("3", new Object[0]);
        }
        return new CmsConfigLoader<>("cms_ai_camera_default_instruction", true, CmsMainBizInstructionConfig.class);
    }
}
