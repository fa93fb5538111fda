/*
 * Abstract result of a block-start attempt; its protected constructor leaves instances to
 * subclasses.
 */
package app.markdown.parser;

public abstract class BlockStart {
    protected BlockStart() {
    }
}
