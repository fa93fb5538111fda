/*
 * Header lookup by name, implemented by HeaderMap.
 */
package http.resource;

public interface Headers2 {
    String getHeader(String name);

    boolean hasHeader(String name);
}
