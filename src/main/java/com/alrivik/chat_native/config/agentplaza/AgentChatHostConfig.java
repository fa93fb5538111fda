/*
 * Resolves the base host for chat API requests: a stored settings index can pin one of three fixed
 * hosts, otherwise the CMS parameter is used, and a missing or blank CMS value falls back to the
 * default host.
 */
package com.alrivik.chat_native.config.agentplaza;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;

import app.bridge2.AiOfficeManagerProvider;

import kotlin.text.StringsKt;

public final class AgentChatHostConfig {
    private static transient ISurgeon $surgeonFlag;

    public static final String getChatApiHost() {
        ISurgeon surgeon = $surgeonFlag;
        // When the instrumentation hook supports id "1", its result replaces the whole lookup and
        // no settings or CMS read happens.
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        String ret = AiOfficeManagerProvider.INSTANCE.getSettings().getString(
                "qk_ai_chat_agent_request_env_index",
                null
        );
        // Environment override: "0" forces the default host, "1" and "2" select internal hosts,
        // anything else falls back to the CMS-configured host.
        if (ret != null) {
            switch (ret) {
                case "0":
                    return "https://chat-api.example";
                case "1":
                    return "https://chat-api-pre.corp.example";
                case "2":
                    return "https://chat-api.corp.example";
                default:
                    break;
            }
        }
        // Example: a stored index of "3" breaks out of the switch and reaches here, and if CMS
        // then yields null or only whitespace the default host is returned.
        String paramConfig = CMSService.getInstance().getParamConfig("ai_chat_center_request_host", "https://chat-api.example");
        return paramConfig == null || StringsKt.isBlank(paramConfig) ? "https://chat-api.example" : paramConfig;
    }
}
