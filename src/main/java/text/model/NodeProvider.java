/*
 * Contract for types that supply a single Node2, declared never null.
 */
package text.model;

import org.jetbrains.annotations.NotNull;

public interface NodeProvider {

    @NotNull
    Node2 getNode();
}
