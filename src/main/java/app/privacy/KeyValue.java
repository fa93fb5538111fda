/*
 * Holds a key with either a count or a string value. Each two-argument constructor sets the key
 * and one of the other two, leaving the remaining field at its default of 0 or null.
 */
package app.privacy;

public class KeyValue {
    private String key;
    private int count;
    private String value;

    public KeyValue() {
    }

    public String getValue() {
        return this.value;
    }

    public int getCount() {
        return this.count;
    }

    public String getKey() {
        return this.key;
    }

    public KeyValue(String str, int i) {
        this.key = str;
        this.count = i;
    }

    public KeyValue(String str, String str2) {
        this.key = str;
        this.value = str2;
    }
}
