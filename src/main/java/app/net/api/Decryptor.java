/*
 * Declares two string operations, one taking a short key along with the source text.
 */
package app.net.api;

public interface Decryptor {
    String shiftKey(short key, String source);
    String decrypt(String encrypted);
}
