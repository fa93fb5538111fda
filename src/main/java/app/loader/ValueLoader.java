/*
 * Produces a value through load and checks a cached one through isValid.
 */
package app.loader;

import org.jetbrains.annotations.Nullable;

public interface ValueLoader {

    @Nullable
    Object load();

    boolean isValid(@Nullable Object cacheValue);
}
