/*
 * Exposes one boolean that AiChatEnabled computes on the first isEnabled call and that a Kotlin
 * lazy caches for later calls.
 */
package app.flag;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class FeatureFlag {

    @NotNull
    public static final FeatureFlag instance = new FeatureFlag();

    @NotNull
    private static final Lazy enabledLazy = LazyKt.lazy(new AiChatEnabled());

    public static boolean isEnabled() {
        return ((Boolean)enabledLazy.getValue()).booleanValue();
    }
}
