/*
 * Custom CommonMark node type that declares no fields or behavior.
 */
package markdown2;

import org.commonmark.node.CustomNode;

public class ExtraNodeB extends CustomNode {
}
