/*
 * Exposes AiChatConfig.isMdMergeTextOnTypingEnabled() as a Kotlin Function0, calling it afresh on
 * each invoke.
 */
package app.chat.config;

import kotlin.jvm.functions.Function0;

public final class MdMergeTextOnTypingEnabledSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return AiChatConfig.isMdMergeTextOnTypingEnabled();
    }
}
