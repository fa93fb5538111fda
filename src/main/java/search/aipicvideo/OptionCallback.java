package search.aipicvideo;

import ai.agent.config.OptionConfig;

import com.bririlin.kmp_ai_studio.create.agent.OptionItemType;

import org.jetbrains.annotations.Nullable;

/**
 * 选项回调
 */
public interface OptionCallback {

    void onOptionChanged(@Nullable OptionItemType type);

    void onSubmit(@Nullable OptionConfig config);
}
