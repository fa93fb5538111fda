/*
 * Header source that also exposes an address string.
 */
package http.resource;

public interface Addressable extends Headers2 {
    String getAddress();
}
