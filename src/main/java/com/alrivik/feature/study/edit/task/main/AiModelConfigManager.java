package com.alrivik.feature.study.edit.task.main;

/**
 * The camera tab that hosts a continuous multi-picture capture; the capture controller hides the
 * host's main window when the capture moves on to its result.
 */
public interface AiModelConfigManager {
    void hideMainWindow();
}
