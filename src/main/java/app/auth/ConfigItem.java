/*
 * Holds a named config entry with a count and a float weight as public mutable fields.
 */
package app.auth;

public class ConfigItem {
    public int count;
    public String name;
    public float weight;
}
