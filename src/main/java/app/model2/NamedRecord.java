/*
 * Mutable EventResult record pairing a name with a string-to-string extras map.
 */
package app.model2;

import java.util.Map;

public class NamedRecord extends BaseRecord {

    private String name;
    /**
     * Held by reference; setExtras stores the caller's map as is.
     */
    private Map<String, String> extras;

    public String getName() {
        return name;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
