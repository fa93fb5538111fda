/*
 * Records an HTTP request's URL and header map, timestamped through BaseRecord. The header map is
 * kept as the given reference.
 */
package model.info;

import java.util.Map;

public class HttpRequestInfo2 extends BaseRecord {
    private String url;
    private Map<String, String> headers;

    public String getUrl() {
        return this.url;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public void setUrl(String url2) {
        this.url = url2;
    }

    public void setHeaders(Map<String, String> headers2) {
        this.headers = headers2;
    }
}
