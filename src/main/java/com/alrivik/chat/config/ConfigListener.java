/*
 * Listener type set through ConfigRepository.setListener, receiving a non-null PreloadResult.
 */
package com.alrivik.chat.config;

import org.jetbrains.annotations.NotNull;

public interface ConfigListener {

    void onConfigChanged(@NotNull PreloadResult result);
}
