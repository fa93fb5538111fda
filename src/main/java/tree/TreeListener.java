/*
 * Callbacks for a tree node being added or changed; a change carries a string and an optional
 * value.
 */
package tree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TreeListener {
    void onNodeAdded(@NotNull TreeNode treeNode);

    void onNodeChanged(@NotNull TreeNode treeNode, @NotNull String str, @Nullable Object obj);
}
