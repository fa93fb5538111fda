/*
 * Empty interface that declares no methods or constants.
 */
package app.download3;

public interface TaggedMarker {
}
