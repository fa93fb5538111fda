/*
 * Joins Headers2 and Addressable into one type and declares nothing of its own.
 */
package http.resource;

public interface HeaderedAddressable extends Headers2, Addressable {
}
