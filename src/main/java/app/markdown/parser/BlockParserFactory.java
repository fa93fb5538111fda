/*
 * Factory asked whether a new block starts at the current parser state, given the matched block
 * parser.
 */
package app.markdown.parser;

public interface BlockParserFactory {
    BlockStart tryStart(ParserState parserState, MatchedBlockParser matchedBlockParser);
}
