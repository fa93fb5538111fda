package com.alrivik.chat.config;

import com.alrivik.chat.input.instruction.SuggestionGroup;
import reader.callback.MultiModalConfig;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** 配置读取接口 */
public interface ChatConfig {
    @NotNull
    ModelInfo getRecordConfig();

    @NotNull
    MultiModalConfig getModelConfig();

    @NotNull
    ContentConfig getToolConfig();

    @NotNull
    BizType getSearchConfig();

    @NotNull
    ASRConfig getAgentConfig();

    @NotNull
    TtsConfig2 getTtsConfig();

    @NotNull
    UploadConfig getUploadConfig();

    @NotNull
    List<ResInfo> getItemList();

    @NotNull
    SceneConfig getSceneConfig();

    @NotNull
    ConfigPayload getVoiceConfig();

    @NotNull
    String getCacheKey();

    @NotNull
    TextConfig getTextConfig();

    @NotNull
    AgentMeta getStyleConfig();

    /**
     * Returns InputBarConfig despite the name; the ActionDelegateConfig comes from
     * getDelegateConfig.
     */
    @Nullable
    InputBarConfig getActionDelegateConfig();

    @NotNull
    PromptConfig getPromptConfig();

    @Nullable
    ActionDelegateConfig getDelegateConfig();

    @NotNull
    SuggestionGroup getInstructionConfig();

    /**
     * Nullable, like the two delegate getters, so callers must handle absence.
     */
    @Nullable
    ContentStatementConfig getFallbackConfig();

    /** The configuration as JSON text (reported with the agent open trace), or null when unknown. */
    @Nullable
    default String getJson() {
        return null;
    }

    /** The play item of the agent, reported as play_itemid; none (itemId -1) unless the config knows one. */
    @NotNull
    default PlayInfo getPlayInfo() {
        return PlayInfo.NONE;
    }

    /** The play item an agent belongs to, by id as AgentRole's playItemId; -1 when it belongs to none. */
    final class PlayInfo {
        public static final PlayInfo NONE = new PlayInfo(-1);

        private final int itemId;

        public PlayInfo(int itemId) {
            this.itemId = itemId;
        }

        public int getItemId() {
            return itemId;
        }
    }
}
