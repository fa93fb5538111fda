/*
 * Casts its argument to AbsWindow and returns ChatController.applyThemeChange's result for that
 * window.
 */
package com.alrivik.feature.aichat;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import functions.UnaryFunction;

public final class ChatWindowDestroyer implements UnaryFunction {
    @Override
    public final Object invoke(Object window) {
        return ChatController.applyThemeChange((AbsWindow) window);
    }
}
