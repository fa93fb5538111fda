/*
 * Reads the CMS multi-data config stored under cms_as_create_recommend_prompt and decodes it into
 * an ASCreateRecommendPrompt with the JsonCodec Json instance, exposed through a singleton.
 */
package com.bririlin.kmp_ai_studio.create;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.cms.CMSService;

import kotlinx.serialization.json.JsonObject;

import codec.JsonCodec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecommendPromptLoader {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final RecommendPromptLoader INSTANCE = new RecommendPromptLoader();

    @Nullable
    public final ASCreateRecommendPrompt getRecommendPrompt() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (ASCreateRecommendPrompt) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        JsonObject multiDataConfig = CMSService.INSTANCE.getMultiDataConfig("cms_as_create_recommend_prompt");
        // A missing config yields null; a config whose shape does not match the serializer makes
        // decodeFromJsonElement throw instead.
        if (multiDataConfig != null) {
            return JsonCodec.getJson().decodeFromJsonElement(ASCreateRecommendPrompt.Companion.serializer(), multiDataConfig);
        }
        return null;
    }
}
