/*
 * Read-write naming contract: callers read and replace a non-null name.
 */
package app.clouddrive;

import org.jetbrains.annotations.NotNull;

public interface NamedTarget {

    @NotNull
    String getName();

    void setName(@NotNull String name);
}
