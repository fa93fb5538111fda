/*
 * Empty interface with no methods, so it serves only as a type tag.
 */
package text.model;

public interface Marker2 {
}
