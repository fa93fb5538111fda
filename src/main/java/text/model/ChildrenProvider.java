/*
 * Contract for types that expose a list of Node2 children, declared never null.
 */
package text.model;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ChildrenProvider {

    @NotNull
    List<Node2> getChildren();
}
