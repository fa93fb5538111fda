/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package app.reader2;

public interface ReaderMarker {
}
