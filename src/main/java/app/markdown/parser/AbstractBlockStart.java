/*
 * Abstract base for block-start factories that adds no members, leaving tryStart to subclasses.
 */
package app.markdown.parser;

public abstract class AbstractBlockStart implements BlockParserFactory {
}
