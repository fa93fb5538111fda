/*
 * Callback type accepted by ConfigRepository.fetchConfig, taking one non-null ConfigResult.
 */
package com.alrivik.chat.config;

import org.jetbrains.annotations.NotNull;

public interface ConfigCallback {

    void onResult(@NotNull ConfigResult result);
}
