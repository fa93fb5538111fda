package com.alrivik.chat_native.config.cms.main;

import cmsconfig.CmsConfigLoader;

import kotlin.jvm.functions.Function0;

/**
 * Builds the main biz's default instruction CMS entry for {@link CmsMainBizInstructionSource}'s
 * lazy instance.
 */
final class InstructionConfigInitializer implements Function0<CmsConfigLoader<CmsMainBizInstructionConfig>> {

    @Override
    public CmsConfigLoader<CmsMainBizInstructionConfig> invoke() {
        return CmsMainBizInstructionSource.getMainBizInstructionConfig();
    }
}
