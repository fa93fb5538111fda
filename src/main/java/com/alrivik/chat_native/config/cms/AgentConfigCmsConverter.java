/*
 * Contract for turning a CMS payload of AgentConfigCMS into an AgentConfig; an implementation may
 * return null when no config results.
 */
package com.alrivik.chat_native.config.cms;

import com.uc.sdk.cms.data.CMSData;
import com.alrivik.chat.config.cms.AgentConfigCMS;
import com.alrivik.chat_native.config.AgentConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AgentConfigCmsConverter {
    @Nullable
    AgentConfig convert(@NotNull CMSData<AgentConfigCMS> cmsData);
}
