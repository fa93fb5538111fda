/*
 * Extends WindowControl with two callbacks: one receives the attached ChatViewWrapper, the other
 * the bound ChatViewVModel.
 */
package com.alrivik.feature.aichat;

import com.alrivik.chat.window.ChatViewVModel;
import com.alrivik.chat.window.WindowControl;

import org.jetbrains.annotations.NotNull;

public interface ChatViewListener extends WindowControl {
    void onChatViewAttached(@NotNull ChatViewWrapper wrapper);

    void onViewModelBound(@NotNull ChatViewVModel vm);
}
