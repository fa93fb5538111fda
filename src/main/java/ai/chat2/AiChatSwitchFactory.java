/*
 * Kotlin no-argument function returning AiChatFeatureFacade.create() on each invoke.
 */
package ai.chat2;

import kotlin.jvm.functions.Function0;

public final class AiChatSwitchFactory implements Function0 {
    @Override
    public final Object invoke() {
        return AiChatFeatureFacade.create();
    }
}
