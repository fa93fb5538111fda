/*
 * Detects the opening line of a LaTeX math block during commonmark block parsing. tryStart counts
 * the opening markers for the configured parse style and requires that only spaces follow them. It
 * then starts a JLatexMathBlockParser, built from that count and the style, for the lines that
 * follow.
 */
package io.noties.markwon.ext.latex;

import org.commonmark.internal.util.Parsing;

import org.commonmark.parser.block.AbstractBlockParserFactory;
import app.markdown.parser.BlockParser;
import app.markdown.parser.BlockStart;
import app.markdown.parser.MatchedBlockParser;
import app.markdown.parser.ParserState;

public class JLatexBlockParserFactory extends AbstractBlockParserFactory {
    @LatexParseStyle
    private final int parseStyle;

    public JLatexBlockParserFactory() {
        // With no argument, parse style 1 is used, where the opening marker is a run of '$'
        // characters.
        this(1);
    }

    public JLatexBlockParserFactory(@LatexParseStyle int style) {
        this.parseStyle = style;
    }

    @Override
    public BlockStart tryStart(ParserState parserState, final MatchedBlockParser matchedBlockParser) {
        // The cast requires the parser state to be commonmark's DocumentParser; any other
        // ParserState implementation throws ClassCastException here.
        org.commonmark.internal.DocumentParser documentParser = (org.commonmark.internal.DocumentParser) parserState;
        // In CommonMark, four or more columns of indentation make an indented code block, so no
        // math block can start there.
        if (documentParser.getIndent() >= 4) {
            return null;
        } else {
            int nextNonSpaceIndex = documentParser.getNextNonSpaceIndex();
            CharSequence line = documentParser.getLine();
            int length = line.length();
            int start = parseStyle == 1 ? 1 : 2;
            int count;
            if (parseStyle == 1) {
                count = JLatexMathBlockParser.consume('$', line, nextNonSpaceIndex, length);
                // Style 1 needs at least two '$', so a single '$' at the start of a line is not a
                // block opener.
                if (count < 2) {
                    return null;
                }
            } else {
                count = JLatexMathBlockParser.consume(JLatexMathBlockParser.getSymbolByStyle(parseStyle, true), line,
                        nextNonSpaceIndex, length);
                if (count < 1) {
                    return null;
                }
            }

            // The space scan resumes start*count characters after the first non-space one: for
            // "$$" in style 1 that is count 2 and offset 2, while other styles take two characters
            // per counted marker. Any non-space character before the line end rejects the line.
            int spaces = Parsing.skip(' ', line, nextNonSpaceIndex + start * count, length);
            if (spaces != length) {
                return null;
            } else {
                BlockParser blockParser = new JLatexMathBlockParser(count, this.parseStyle);
                org.commonmark.internal.BlockStartImpl blockStart = new org.commonmark.internal.BlockStartImpl(new BlockParser[]{blockParser});
                // An index past the line end consumes the whole opening line, so the markers never
                // become block content.
                blockStart.atIndex(length + 1);
                return blockStart;
            }
        }
    }
    private static final char SPACE = 32;
}
