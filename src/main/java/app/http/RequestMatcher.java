/*
 * Single-method test of whether a non-null ContentTypeDefaults matches.
 */
package app.http;

import org.jetbrains.annotations.NotNull;

public interface RequestMatcher {
    boolean matches(@NotNull ContentTypeDefaults request);
}
