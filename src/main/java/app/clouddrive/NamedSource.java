/*
 * Read-only naming contract: an implementer exposes a single non-null name.
 */
package app.clouddrive;

import org.jetbrains.annotations.NotNull;

public interface NamedSource {
    @NotNull
    String getName();
}
