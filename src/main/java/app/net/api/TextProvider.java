/*
 * Returns text for a key, plus a separate default text.
 */
package app.net.api;

public interface TextProvider {
    String getText(String key);
    String getDefaultText();
}
