/*
 * Base node of an expression tree. Each node holds optional text and optional prefix and suffix
 * children, and attaching a child records this node as its parent. Subclasses implement resolve to
 * compute a value from a map of named values. toString rebuilds the text recursively from prefix,
 * own text and suffix.
 */
package app.expression;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TreeNode {
    @Nullable
    private String text;
    @Nullable
    private TreeNode prefix;
    @Nullable
    private TreeNode suffix;
    @Nullable
    private ContainerNode parent;

    public TreeNode() {
    }

    @Nullable
    public final String getText() {
        return this.text;
    }

    @Nullable
    public final TreeNode getPrefix() {
        return this.prefix;
    }

    @Nullable
    public final ContainerNode getParent() {
        return this.parent;
    }

    @Nullable
    public final TreeNode getSuffix() {
        return this.suffix;
    }

    public final void setText(@Nullable String str) {
        this.text = str;
    }

    /**
     * Only valid on a ContainerNode when the argument is non-null, because the parent link casts
     * this node to ContainerNode; passing null just clears the prefix.
     */
    public final void setPrefix(@Nullable TreeNode treeNode) {
        this.prefix = treeNode;
        if (treeNode != null) {
            treeNode.parent = (ContainerNode) this;
        }
    }

    public final void setSuffix(@Nullable TreeNode treeNode) {
        this.suffix = treeNode;
        if (treeNode != null) {
            treeNode.parent = (ContainerNode) this;
        }
    }

    @Nullable
    public abstract Object resolve(@NotNull Map<String, ? extends Object> map) throws IllegalAccessException, NoSuchFieldException;


    @Override
    @NotNull
    public String toString() {
        // For prefix "a", text "+" and suffix "b" the result is "a+b"; a null part adds nothing.
        StringBuilder builder = new StringBuilder();
        TreeNode treeNode = this.prefix;
        String empty = "";
        builder.append(treeNode != null ? String.valueOf(treeNode) : empty);
        String text = this.text;
        StringBuilder append = builder.append(text != null ? text : empty);
        TreeNode treeNode2 = this.suffix;
        String suffixText = treeNode2 != null  ? treeNode2.toString() : empty;
        append.append(suffixText);
        return builder.toString();
    }
}
