/*
 * Kotlin Function0 whose invoke returns the current keep-alive enabled flag, boxed.
 */
package app.ai.chat;

import kotlin.jvm.functions.Function0;

public final class KeepAliveSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return AiChatKeepAlive.isKeepAliveEnabled();
    }
}
