/*
 * Kotlin no-argument function that returns AccountExitAction.get() each time it is invoked.
 */
package app.subtitle;

import kotlin.jvm.functions.Function0;

public final class SubtitleStoreProvider implements Function0 {
    @Override
    public final Object invoke() {
        return AccountExitAction.get();
    }
}
