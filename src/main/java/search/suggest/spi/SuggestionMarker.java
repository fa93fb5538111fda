/*
 * Empty interface with no members; it serves only as a type tag.
 */
package search.suggest.spi;

public interface SuggestionMarker {
}
