package netbase;

/** Encodes a text one way, as a {@link com.uc.application.novel.netcore.core.Encrypt} names it. */
public interface Encryptor {

    String encrypt(String value);
}
