/*
 * Resolves the base host for chat API requests. A feature-switch index of "0", "1" or "2" picks
 * one of three fixed hosts. Any other index, or none, falls through to the CMS parameter. A null
 * or blank CMS value falls back to the same default host that is passed as the CMS default.
 */
package com.alrivik.chat_native.config.agentplaza;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;

import app.bridge.ChatFeatureSwitch;

import kotlin.text.StringsKt;

/**
 * Chat-api服务地址配置
 */
public final class ChatApiHostConfig {
    private static transient ISurgeon $surgeonFlag;

    public static final String getChatApiHost() {
        // When $surgeonFlag supports dispatch id "1", its result replaces all of the lookup below.
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (String) $surgeonFlag.surgeon$dispatch("1", new Object[0]);
        }

        ChatFeatureSwitch chatFeatureSwitch = ChatFeatureSwitch.Companion.getInstance();
        String envIndex = chatFeatureSwitch.getString("qk_ai_chat_agent_request_env_index", null);
        if (envIndex != null) {
            int hashCode = envIndex.hashCode();
            // Each case value is the String hash of the index that its branch then confirms with
            // equals. A different string with an equal hash breaks out and reaches the CMS lookup.
            switch (hashCode) {
                case 48:
                    if (envIndex.equals("0")) {
                        return "https://chat-api.product.example";
                    }

                    break;
                case 49:
                    if (envIndex.equals("1")) {
                        return "https://chat-api-pre.internal.example";
                    }

                    break;
                case 50:
                    if (envIndex.equals("2")) {
                        return "https://chat-api.staging.internal.example";
                    }

                    break;
            }
        }

        // 未指定环境时使用cms下发的地址，为空则回退到默认地址
        CMSService cMSService = CMSService.getInstance();
        String host = cMSService.getParamConfig("ai_chat_center_request_host", "https://chat-api.product.example");
        // A null, empty or whitespace-only value such as "  " is not returned, and the default
        // host below is used instead.
        if (host != null && !StringsKt.isBlank(host)) {
            return host;
        }

        return "https://chat-api.product.example";
    }
}
