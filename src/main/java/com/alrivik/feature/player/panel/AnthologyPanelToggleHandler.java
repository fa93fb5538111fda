/*
 * Adapts a ValueCallback to AnthologyPanelContent: the incoming value is unboxed as a Boolean and
 * forwarded with the content to its static helper, and the result is always Boolean.TRUE.
 */
package com.alrivik.feature.player.panel;

import callback.ValueCallback;

public final class AnthologyPanelToggleHandler implements ValueCallback {
    public final AnthologyPanelContent content;

    public AnthologyPanelToggleHandler(AnthologyPanelContent anthologyPanelContent) {
        this.content = anthologyPanelContent;
    }

    @Override
    public final Object invoke(Object obj) {
        // A null or non-Boolean value throws here, before the helper runs.
        AnthologyPanelContent.subscribe$lambda$3$lambda$2(this.content, ((Boolean) obj).booleanValue());
        return Boolean.TRUE;
    }
}
