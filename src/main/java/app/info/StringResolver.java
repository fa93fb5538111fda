/*
 * Maps a string key to a resolved string through one method.
 */
package app.info;

public interface StringResolver {
    String resolve(String key);
}
