/*
 * Marker type for the parser state passed to block factories and to tryContinue; it declares no
 * members.
 */
package app.markdown.parser;

public interface ParserState {
}
