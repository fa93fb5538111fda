/*
 * Mutable public key and value pair with an enabled flag that starts false.
 */
package app.search.url;

public class SearchParamEntry {
    public String key;
    public String value;
    public boolean enabled = false;
}
