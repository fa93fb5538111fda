package codec;

import app.net.Crypto;

/** How a request's response body is decoded: decrypted by the cipher, then read by the serializer. */
public interface AddSubtitleCallback {

    Crypto.CipherCodec getCipher();

    BodySerializer getSerializer();

    /** Reads decrypted response bytes into an object of the response type. */
    interface BodySerializer {
        Object deserialize(byte[] data, Class type);
    }
}
