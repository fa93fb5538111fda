/*
 * Holds a bytes field's value in an array it never shares with callers: the factories encode or
 * copy their input (null becomes empty), getBytes hands out a copy, and equality follows content.
 */
package protocore;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A bytes/text field's value: the raw bytes, read as UTF-8 text by {@link #toString()}. */
public final class ProtoBytes {

    private final byte[] bytes;

    private ProtoBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ProtoBytes fromString(String value) {
        return new ProtoBytes(value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8));
    }

    public static ProtoBytes fromBytes(byte[] value) {
        // Cloning keeps later writes to the caller's array out of this value.
        return new ProtoBytes(value == null ? new byte[0] : value.clone());
    }

    public byte[] getBytes() {
        return bytes.clone();
    }

    @Override
    public String toString() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public boolean equals(Object o) {
        // Compares contents, so two values built from equal bytes are equal.
        return o instanceof ProtoBytes && Arrays.equals(bytes, ((ProtoBytes) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
