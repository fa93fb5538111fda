/*
 * Empty CommonMark custom node subclass that adds nothing to CustomNode.
 */
package markdown2;

import org.commonmark.node.CustomNode;

public class ExtraNodeC extends CustomNode {
}
