/*
 * Header source that also exposes a URL string.
 */
package http.resource;

public interface Resource2 extends Headers2 {
    String getUrl();
}
