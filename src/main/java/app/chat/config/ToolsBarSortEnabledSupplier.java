/*
 * Exposes AiChatConfig.isToolsBarSortEnabled() as a Kotlin Function0, calling it on each invoke.
 */
package app.chat.config;

import kotlin.jvm.functions.Function0;

public final class ToolsBarSortEnabledSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return AiChatConfig.isToolsBarSortEnabled();
    }
}
