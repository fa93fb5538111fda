/*
 * Holds the fixed settings for an AI chat feature in one shared instance: two default prompt
 * suggestions and three service base addresses. Each getter first asks InstrumentAPI whether the
 * static $surgeonFlag supports that getter's key. If it does, the getter returns what
 * surgeon$dispatch yields; otherwise it returns its literal value.
 */
package ai.chat;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Ai 会话功能的配置
 */
public final class AiChatConfig {
    /**
     * Single shared instance that callers read the values through; the class keeps no per-instance
     * state.
     */
    @NotNull
    public static final Environment2 environment = new Environment2();

    public static final class Environment2 {
        private static transient ISurgeon $surgeonFlag;

        @NotNull
        public final List<String> getPromptSuggestions() {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "4")) {
                return (List) iSurgeon.surgeon$dispatch("4", new Object[]{this});
            } else {
                // A new mutable list is built on every call, so a caller that changes the returned
                // list does not affect later calls.
                ArrayList arrayList = new ArrayList();
                arrayList.add("描述一下图片内容");
                arrayList.add("根据图片写一段创作文案");
                return arrayList;
            }
        }

        @NotNull
        public final String getPreReleaseHost() {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "2")) {
                return (String) iSurgeon.surgeon$dispatch("2", new Object[]{this});
            } else {
                return "https://staging.host-one.example";
            }
        }

        @NotNull
        public final String getReleaseHost() {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "1")) {
                return (String) iSurgeon.surgeon$dispatch("1", new Object[]{this});
            } else {
                return "https://prod.host-one.example";
            }
        }

        @NotNull
        public final String getDebugHost() {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "3")) {
                return (String) iSurgeon.surgeon$dispatch("3", new Object[]{this});
            } else {
                return "http://dev.host-two.example";
            }
        }
    }

}
