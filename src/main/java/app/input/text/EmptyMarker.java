/*
 * Interface declaring no methods, so implementing it adds no obligations.
 */
package app.input.text;

public interface EmptyMarker {
}
