/*
 * Abstract tree node type that must report a depth through getDepth.
 */
package app.expression;

public abstract class ContainerNode extends TreeNode {
    public abstract int getDepth();

    public ContainerNode() {
    }
}
