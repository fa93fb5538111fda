/*
 * Holds the section header items and returns them sorted in place by ascending order whenever the
 * list has more than one entry.
 */
package app.reader.layout;

import java.util.Collections;
import java.util.List;

public class ReaderHeaderList {

    private List<ReaderSectionItem> headers;

    public List<ReaderSectionItem> getHeaders() {
        if (headers != null && headers.size() > 1) {
            Collections.sort(headers, new OrderComparator());
        }
        return headers;
    }

    public void setHeaders(List<ReaderSectionItem> headers) {
        this.headers = headers;
    }
}
