/*
 * Custom CommonMark block type that adds no fields or behavior.
 */
package markdown2;

import org.commonmark.node.CustomBlock;

public class ExtraBlock extends CustomBlock {
}
