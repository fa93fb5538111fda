/*
 * Encrypts, decrypts and hashes text or bytes; the scheme comes from a NovelEncryptMethod or an
 * algorithm name.
 */
package auth.sms;

import com.uc.application.novel.base.NovelEncryptMethod;

public interface CryptoCodec {

    String encryptText(String text, NovelEncryptMethod method);

    byte[] encryptBytes(byte[] bytes, NovelEncryptMethod method);

    String digest(String text, String algorithm);

    byte[] decryptBytes(byte[] bytes, NovelEncryptMethod method);
}
