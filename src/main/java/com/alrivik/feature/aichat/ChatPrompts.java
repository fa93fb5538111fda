/*
 * Holds one shared provider of the default image prompt suggestions, exposed as the PROMPTS
 * constant.
 */
package com.alrivik.feature.aichat;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ChatPrompts {
    @NotNull
    public static final DescriptionPromptProvider PROMPTS = new DescriptionPromptProvider();

    public static final class DescriptionPromptProvider {
        private static transient ISurgeon $surgeonFlag;

        @NotNull
        public final List<String> getDescriptionPrompts() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                // The hook's result is cast unchecked to List.
                return (List) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            // A new mutable list is built on every call, so callers may change it without
            // affecting later calls. The two entries ask the model to describe the image and to
            // write copy based on it.
            List<String> arrayList = new ArrayList<>();
            arrayList.add("描述一下图片内容");
            arrayList.add("根据图片创作一段文案");
            return arrayList;
        }
    }
}
