/*
 * A tree element that exposes its child nodes and can be applied or reset.
 */
package tree;

import app.cms.Element;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface TreeNode extends Element {
    void apply();

    @NotNull
    List<TreeNode> getChildren();

    void reset();
}
