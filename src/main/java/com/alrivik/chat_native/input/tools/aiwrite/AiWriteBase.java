package com.alrivik.chat_native.input.tools.aiwrite;

/**
 * The common supertype of the tool panels' presenters. A presenter hears when its panel is shown
 * or hidden; by default it does nothing.
 */
public abstract class AiWriteBase {

    public void onPanelVisible(boolean isVisible) {
    }
}
