/*
 * Deprecated string lookup by key that also takes a default value argument.
 */
package app.info;

public interface LegacyStringResolver {
    @Deprecated
    String resolve(String key, String defaultValue);
}
