/*
 * Custom node type for CommonMark trees, carrying no extra state.
 */
package markdown2;

import org.commonmark.node.CustomNode;

public class ExtraNodeD extends CustomNode {
}
