/*
 * Header map that carries a URL, "*" until set; setUrl throws IllegalArgumentException on null and
 * otherwise stores the string as given.
 */
package http.resource;

public class HttpResource extends HeaderMap implements Headers2, Resource2 {
    private String url = "*";

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        if (url == null) {
            throw new IllegalArgumentException("http resource descriptor must not be null");
        }
        this.url = url;
    }
}
