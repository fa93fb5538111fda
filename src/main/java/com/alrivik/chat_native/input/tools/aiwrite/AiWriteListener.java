/*
 * Callback pair for AI write output: content strings and a finish notice.
 */
package com.alrivik.chat_native.input.tools.aiwrite;

import org.jetbrains.annotations.NotNull;

public interface AiWriteListener {
    void onContent(@NotNull String data);

    void onFinish();
}
