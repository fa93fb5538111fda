/*
 * Aggregate of native chat configuration: a base URL string, a list of ChatWindowConfig entries
 * and eleven non-null objects, each of a distinct type. Getter names do not always match their
 * return type; for example, getNetworkConfig returns an AiAccountService. Go by the declared type.
 */
package com.alrivik.chat_native.config;

import com.alrivik.chat.config.BooleanResultCallback;
import com.alrivik.chat.config.ChatWindowConfig;
import com.alrivik.chat.config.UploadConfig;

import configmodel.AiFullscreenDetectedResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface NativeConfig {
    @NotNull
    String getBaseUrl();

    @NotNull
    ChatSettings getChatConfig();

    @NotNull
    AiFullscreenDetectedResult getTemplateConfig();

    @NotNull
    AiAccountService getNetworkConfig();

    @NotNull
    UploadConfig getUploadConfig();

    @NotNull
    BooleanResultCallback getCacheConfig();

    @NotNull
    DownloadSettings getDownloadConfig();

    @NotNull
    CloudImageSync getPrivacyConfig();

    @NotNull
    CardShaderFactory getFeatureConfig();

    @NotNull
    BottomItemClickListener getStorageConfig();

    @NotNull
    InputEvent getOptions();

    @NotNull
    SelectIdxComparator getModelConfig();

    @NotNull
    List<ChatWindowConfig> getLanguageList();
}
