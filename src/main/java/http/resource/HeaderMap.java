/*
 * Stores headers by name in a TreeMap with case-insensitive ordering, so Accept and accept are one
 * entry.
 */
package http.resource;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class HeaderMap implements Headers2 {
    private TreeMap<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    @Override
    public String getHeader(String name) {
        // An absent header reads as an empty string, so hasHeader is the only way to tell absence
        // from an empty value.
        String value = headers.get(name);
        return value == null ? "" : value;
    }

    @Override
    public boolean hasHeader(String name) {
        return headers.containsKey(name);
    }

    public Iterator<String> headerNames() {
        // Names come sorted ignoring case, and the iterator rejects remove.
        return Collections.unmodifiableSet(headers.keySet()).iterator();
    }

    public void putHeader(String name, String value) {
        // Replacing an existing name keeps the spelling first stored, which headerNames then
        // reports.
        headers.put(name, value);
    }
}
