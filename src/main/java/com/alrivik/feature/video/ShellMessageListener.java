/*
 * Callback pair for a shell being hidden or shown; each method takes a MessageBundle that may be
 * null.
 */
package com.alrivik.feature.video;

import org.jetbrains.annotations.Nullable;

import message.MessageBundle;

public interface ShellMessageListener {
    void onShellHidden(@Nullable MessageBundle messageBundle);

    void onShellShown(@Nullable MessageBundle messageBundle);
}
