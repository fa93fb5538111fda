/*
 * Exposes the paragraph content gathered by the matched block parser, for use by a block-start
 * factory.
 */
package app.markdown.parser;

public interface MatchedBlockParser {
    CharSequence getParagraphContent();
}
