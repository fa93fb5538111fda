/*
 * Encrypts and decrypts byte arrays and encrypts strings with a chosen NovelEncryptMethod, and
 * computes a digest of a string with a named algorithm.
 */
package app.auth;

import com.uc.application.novel.base.NovelEncryptMethod;

public interface CryptoHelper {
    byte[] decryptBytes(byte[] input, NovelEncryptMethod method);

    byte[] encryptBytes(byte[] bytes, NovelEncryptMethod method);

    String encryptString(String key, NovelEncryptMethod method);

    String computeDigest(String input, String algorithm);
}
