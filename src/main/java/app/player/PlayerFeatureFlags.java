/*
 * Caches player feature switches in one singleton: each flag is a Kotlin Lazy wrapping one of the
 * Function0 readers, so its config is read on the first call to the matching is...Enabled getter
 * and that value is reused afterwards. Later config changes are therefore not seen by these
 * getters while the class stays loaded; kotlin's default lazy is synchronized, so concurrent first
 * calls run a reader once.
 */
package app.player;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class PlayerFeatureFlags {
    @NotNull
    public static final PlayerFeatureFlags INSTANCE = new PlayerFeatureFlags();

    @NotNull
    private static final Lazy dolbyBgSurfaceNullFlag = LazyKt.lazy(new DolbyBgSurfaceNullFlag());

    @NotNull
    private static final Lazy lazyUiLayersFlag = LazyKt.lazy(new LazyUiLayersFlag());

    @NotNull
    private static final Lazy earlyPrepareVideoViewFlag = LazyKt.lazy(new EarlyPrepareVideoViewFlag());

    @NotNull
    private static final Lazy earlyPrepareDecideAlignFlag = LazyKt.lazy(new EarlyPrepareDecideAlignFlag());

    @NotNull
    private static final Lazy apolloLoadCoroutineOptFlag = LazyKt.lazy(new ApolloLoadCoroutineOptFlag());

    public final boolean isApolloLoadCoroutineOptEnabled() {
        // getValue runs the reader only on first access; the result is cast and unboxed, so each
        // reader must return a non-null Boolean.
        return ((Boolean) apolloLoadCoroutineOptFlag.getValue()).booleanValue();
    }

    public final boolean isDolbyBgSurfaceNullEnabled() {
        return ((Boolean) dolbyBgSurfaceNullFlag.getValue()).booleanValue();
    }

    public final boolean isEarlyPrepareDecideAlignEnabled() {
        return ((Boolean) earlyPrepareDecideAlignFlag.getValue()).booleanValue();
    }

    public final boolean isEarlyPrepareVideoViewEnabled() {
        return ((Boolean) earlyPrepareVideoViewFlag.getValue()).booleanValue();
    }

    public final boolean isLazyUiLayersEnabled() {
        return ((Boolean) lazyUiLayersFlag.getValue()).booleanValue();
    }
}
