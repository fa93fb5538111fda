/*
 * Contract for one block's parser: tryContinue decides whether the block goes on, addLine takes
 * content, canContain and isContainer govern nested blocks, and getBlock yields the node.
 */
package app.markdown.parser;

import app.markdown.InlineParser;

import org.commonmark.node.Block;

public interface BlockParser {
    void addLine(CharSequence charSequence);
    boolean canContain(Block block);
    boolean canHaveLazyContinuationLines();
    boolean isContainer();

    void closeBlock();

    Block getBlock();
    void parseInlines(InlineParser inlineParser);
    BlockContinue tryContinue(ParserState parserState);
}
