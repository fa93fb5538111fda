package codec;

/** A block of received data as the decryptor takes it (see {@link BytesCodec#decode}). */
public final class ByteBlockCodec {

    private ByteBlockCodec() {
    }

    public static byte[] decode(byte[] data, int size) {
        return BytesCodec.decode(data, size);
    }
}
