/*
 * Groups a byte-array encrypt/decrypt contract with a mutable holder that pairs a payload with an
 * encrypted flag.
 */
package app.net;

public interface Crypto {
    interface CipherCodec {
        byte[] encrypt(byte[] data);
        byte[] decrypt(byte[] data);
    }

    class EncryptedPayload {

        public boolean encrypted;
        public byte[] data;

        public EncryptedPayload(boolean encrypted, byte[] data) {
            this.encrypted = encrypted;
            this.data = data;
        }
    }
}
